/*
 * Carries the result of a register or unregister request for a push channel, and is Parcelable so
 * it can cross component or process boundaries. The command type, result code, argument strings
 * and channel are set through plain setters. The parcel constructor reads them back in exactly the
 * order writeToParcel writes them. The channel travels as its enum ordinal, with -1 standing for
 * null.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class GPushCommand implements Parcelable {
    /**
     * 命令执行成功
     */
    public static final int SUCCESS = 0;
    /**
     * 命令执行失败
     */
    public static final int ERROR = -1;

    /**
     * 通道不可用
     */
    public static final int ERROR_SERVICE_UNAVAILABLE = 1;
    /**
     * 鉴权失败
     */
    public static final int ERROR_AUTHENTICATION_ERROR = 2;

    /**
     * 注册
     */
    public static final int REGISTER = 1;
    /**
     * 注销
     */
    public static final int UNREGISTER = 2;


    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandType {

    }


    /**
     * Both ints default to 0, which equals SUCCESS, so a command whose result is never set reads
     * as successful.
     */
    private int mCommandType;
    private int mResultCode;
    /**
     * Starts empty and the setter ignores null, so a locally built command never holds a null
     * list.
     */
    private List<String> mCommandArguments = new ArrayList<>();
    private PushChannel mPushChannel;


    public int getCommandType() {
        return mCommandType;
    }

    public int getResultCode() {
        return mResultCode;
    }

    /**
     * Returns the live list, not a copy, so edits by callers change this command.
     */
    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public PushChannel getPushChannel() {
        return mPushChannel;
    }

    public void setCommandType(@CommandType int commandType) {
        this.mCommandType = commandType;
    }

    public void setResultCode(@ErrorCode int resultCode) {
        this.mResultCode = resultCode;
    }

    /**
     * A null argument is ignored and keeps the current list; a non-null list is stored by
     * reference.
     */
    public void setCommandArguments(List<String> commandArguments) {
        if (commandArguments == null) {
            return;
        }
        this.mCommandArguments = commandArguments;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.mPushChannel = pushChannel;
    }


    @Override
    public String toString() {
        return "GPushCommand{" +
                "mCommandType=" + mCommandType +
                ", mResultCode=" + mResultCode +
                ", mCommandArguments=" + mCommandArguments +
                ", mPushChannel=" + mPushChannel +
                '}';
    }

    public GPushCommand() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCommandType);
        dest.writeInt(this.mResultCode);
        dest.writeStringList(this.mCommandArguments);
        // Ordinal encoding ties the parcel to PushChannel's declaration order, so writer and
        // reader must use the same enum.
        dest.writeInt(this.mPushChannel == null ? -1 : this.mPushChannel.ordinal());
    }

    protected GPushCommand(Parcel in) {
        this.mCommandType = in.readInt();
        this.mResultCode = in.readInt();
        this.mCommandArguments = in.createStringArrayList();
        int tmpMPushChannel = in.readInt();
        // For example, a written 2 maps back to PushChannel.values()[2], while -1 yields null.
        this.mPushChannel = tmpMPushChannel == -1 ? null : PushChannel.values()[tmpMPushChannel];
    }

    /**
     * The Parcelable framework reads this public static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<GPushCommand> CREATOR = new Parcelable.Creator<GPushCommand>() {
        @Override
        public GPushCommand createFromParcel(Parcel source) {
            return new GPushCommand(source);
        }

        @Override
        public GPushCommand[] newArray(int size) {
            return new GPushCommand[size];
        }
    };
}

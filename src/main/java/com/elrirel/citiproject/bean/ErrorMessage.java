/*
 * One error log entry. The time is taken from CPDateUtil.getTimeString() when the object is built,
 * not when it is written. formatToString gives "time [page] message" and a newline, so entries
 * append as separate lines.
 */
package com.elrirel.citiproject.bean;

import com.elrirel.citiproject.utils.CPDateUtil;

/**
 * 一条错误日志：时间、出错的页面与内容
 */
public class ErrorMessage {
    private final String time = CPDateUtil.getTimeString();
    private final String page;
    private final String message;

    public ErrorMessage(String page, String message) {
        this.page = page;
        this.message = message;
    }

    /** 写入日志文件的一行 */
    public String formatToString() {
        return time + " [" + page + "] " + message + "\n";
    }
}

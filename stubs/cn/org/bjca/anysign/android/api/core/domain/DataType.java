// Stand-in for the BJCA AnySign SDK core (not served): the media type of an attachment or evidence.
package cn.org.bjca.anysign.android.api.core.domain;

public enum DataType {
    IMAGE_PNG, IMAGE_JPEG, IMAGE_GIF, MEDIA_AU, MEDIA_AIFF, MEDIA_WAVE, MEDIA_MIDI, MEDIA_MP4, MEDIA_M4V,
    MEDIA_3G2, MEDIA_3GP2, MEDIA_3GP, MEDIA_3GPP
}

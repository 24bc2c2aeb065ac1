// Stand-in for the SingSound speech evaluation SDK (com.constraint, not served by any registry): the audio format of a take.
package com.constraint;

public enum AudioTypeEnum {
    WAV
}

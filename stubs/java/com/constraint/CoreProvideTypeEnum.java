// Stand-in for the SingSound speech evaluation SDK (com.constraint, not served by any registry): where takes are scored (on the device, in the cloud, or either).
package com.constraint;

public enum CoreProvideTypeEnum {
    NATIVE, CLOUD, AUTO
}

// Stand-in for the SingSound speech evaluation SDK (com.constraint, not served by any registry): the language resource of the on-device scorer.
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN
}

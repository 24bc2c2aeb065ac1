package com.belrotec.backend;

/** Routes of the backend stand-in (see Backend). */
class Reviews {
    static void register(Backend backend) {
    }
}

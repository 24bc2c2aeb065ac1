/* Empty translation unit: the build compiles it into libc++_shared.so and libmarsxlog.so, the two
 * native libraries BelrotecApplication loads for Tencent Mars xlog (stand-in in stubs/java). */

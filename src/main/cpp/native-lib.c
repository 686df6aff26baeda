/* native-lib: placeholder until the JNI functions are written */
#include <jni.h>

/*
 * Captures the vixkeys type as a Guava TypeToken through a subclass.
 */
package com.example.hootlask

import com.google.common.reflect.TypeToken

class VixKeysTypeToken : TypeToken<vixkeys>()

/*
 * Captures the generic List<Channelss> type at runtime through a Guava TypeToken subclass.
 */
package com.example.hootlask

import com.google.common.reflect.TypeToken

class ChannelListTypeToken : TypeToken<List<Channelss>>()

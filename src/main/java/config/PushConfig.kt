/*
 * Holds the push settings, which are a retry interval plus three nested config objects, and
 * converts them to and from a kotlinx.serialization format. To encode, serialize opens a
 * structure, lets writeSelf write the four elements at indices 0 to 3, then closes it; each nested
 * value goes through its own class's Serializer. To decode, deserialize reads the same indices
 * either in one fixed sequence or by looping over the indices the decoder reports. It records each
 * index it sees in a bit mask and rejects the result unless all four were read. The descriptor,
 * writeSelf, childSerializers and deserialize must all agree on the same index order.
 */
package config

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

class PushConfig(
    var tokenRetryInterval: Long,
    var meta: MetaConfig,
    var fcm: FcmConfig,
    var pushKit: PushKitConfig,
) {

    companion object {
        /**
         * Returns a new PushConfig on each call, with tokenRetryInterval set to 20 and each nested
         * value taken from that class's own createDefault.
         */
        fun createDefault(): PushConfig {
            return PushConfig(
                tokenRetryInterval = 20,
                meta = MetaConfig.createDefault(),
                fcm = FcmConfig.createDefault(),
                pushKit = PushKitConfig.createDefault(),
            )
        }

        fun serializer(): KSerializer<PushConfig> = Serializer

        fun writeSelf(
            self: PushConfig,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // Every element is written unconditionally, so the output always carries all four
            // fields. The indices must match the addElement order in descriptor, because the
            // encoder uses them to look up element names.
            output.encodeLongElement(serialDesc, 0, self.tokenRetryInterval)
            output.encodeSerializableElement(serialDesc, 1, MetaConfig.Serializer, self.meta)
            output.encodeSerializableElement(serialDesc, 2, FcmConfig.Serializer, self.fcm)
            output.encodeSerializableElement(serialDesc, 3, PushKitConfig.Serializer, self.pushKit)
        }
    }

    override fun toString(): String =
        "(tokenRetryInterval=$tokenRetryInterval, meta=$meta, fcm=$fcm, pushKit=$pushKit)"

    @OptIn(InternalSerializationApi::class)
    object Serializer : GeneratedSerializer<PushConfig> {

        /**
         * In name-based formats such as JSON, these element names become the keys, and their order
         * fixes indices 0 to 3 used everywhere else. None is optional, so any input must supply
         * all four.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.moengage.core.config.PushConfig", this, 4).apply {
                addElement("tokenRetryInterval", isOptional = false)
                addElement("meta", isOptional = false)
                addElement("fcm", isOptional = false)
                addElement("pushKit", isOptional = false)
            }

        /**
         * Listed in descriptor index order: the Long serializer for index 0, then the three nested
         * serializers for indices 1 to 3.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                LongSerializer,
                MetaConfig.Serializer,
                FcmConfig.Serializer,
                PushKitConfig.Serializer,
            )
        }

        override fun deserialize(decoder: Decoder): PushConfig {
            val descriptor = descriptor
            val beginStructure = decoder.beginStructure(descriptor)
            // These are placeholders until their elements are decoded. The nested ones stay null
            // unless read, and the bit mask, not these values, decides whether decoding succeeds.
            var tokenRetryInterval = 0L
            var meta: MetaConfig? = null
            var fcm: FcmConfig? = null
            var pushKit: PushKitConfig? = null

            var bitMask = 0

            // Formats that promise every element in index order take this path, so each element is
            // read exactly once and the mask is set to 15 (binary 1111) without further checks.
            if (beginStructure.decodeSequentially()) {
                // elements arrive in declaration order
                tokenRetryInterval = beginStructure.decodeLongElement(descriptor, 0)
                meta = beginStructure.decodeSerializableElement(descriptor, 1, MetaConfig.Serializer, null)
                fcm = beginStructure.decodeSerializableElement(descriptor, 2, FcmConfig.Serializer, null)
                pushKit = beginStructure.decodeSerializableElement(descriptor, 3, PushKitConfig.Serializer, null)
                bitMask = 15
            } else {
                var endStructure = false
                while (endStructure.not()) {
                    // Keys may arrive in any order. Each case stores its value and sets bit number
                    // index, so index 2 sets 4. A repeated key overwrites the Long, while for
                    // nested elements the earlier value is passed back in case the format merges
                    // them.
                    when (val index = beginStructure.decodeElementIndex(descriptor)) {
                        0 -> {
                            tokenRetryInterval =
                                beginStructure.decodeLongElement(descriptor, index)
                            bitMask = bitMask or (1 shl index)
                        }

                        1 -> {
                            meta = beginStructure.decodeSerializableElement(
                                descriptor,
                                index,
                                MetaConfig.Serializer,
                                meta
                            )
                            bitMask = bitMask or (1 shl index)
                        }

                        2 -> {
                            fcm = beginStructure.decodeSerializableElement(
                                descriptor,
                                index,
                                FcmConfig.Serializer,
                                fcm
                            )
                            bitMask = bitMask or (1 shl index)
                        }

                        3 -> {
                            pushKit = beginStructure.decodeSerializableElement(
                                descriptor,
                                index,
                                PushKitConfig.Serializer,
                                pushKit
                            )
                            bitMask = bitMask or (1 shl index)
                        }

                        // DECODE_DONE marks the end of the structure. Any other index not handled
                        // above fails at once instead of being skipped.
                        DECODE_DONE -> {
                            endStructure = true
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // The structure is closed before the required-field check, so the decoder has consumed
            // the whole object even when the check then fails.
            beginStructure.endStructure(descriptor)
            // all four elements are required
            if (15 != (bitMask and 15)) {
                // Example: if fcm is absent, bits 0, 1 and 3 give 1+2+8 = 11, and 11 and 15 is 11,
                // not 15, so this throws with the missing element's name taken from the
                // descriptor.
                throwMissingFieldException(bitMask, 15, descriptor)
            }
            // These non-null assertions cannot fail here, because each bit is set only after its
            // value has been assigned.
            return PushConfig(tokenRetryInterval, meta!!, fcm!!, pushKit!!)
        }


        /**
         * The structure must be opened and closed around writeSelf, because writeSelf only writes
         * elements into a composite encoder that is already open.
         */
        override fun serialize(encoder: Encoder, value: PushConfig) {
            val descriptor = descriptor
            val beginStructure = encoder.beginStructure(descriptor)
            writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }
    }
}

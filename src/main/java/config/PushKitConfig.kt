/*
 * Holds one flag for push token registration and maps it to and from a one-element
 * kotlinx.serialization structure. To encode, serialize opens a structure, hands the single
 * boolean write at index 0 to writeSelf, and closes it. To decode, deserialize reads that boolean
 * either sequentially or through an index loop and tracks it with a one-bit mask. If the element
 * never arrives, decoding fails rather than silently falling back to false.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

class PushKitConfig(val isRegistrationEnabled: Boolean) {

    companion object {
        /**
         * Registration is off by default, and a new instance is built on each call.
         */
        fun createDefault(): PushKitConfig = PushKitConfig(false)

        fun serializer(): KSerializer<PushKitConfig> = Serializer

        fun writeSelf(
            self: PushKitConfig,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // The flag is always written, even when false, so decoding this output never trips the
            // required-field check.
            output.encodeBooleanElement(serialDesc, 0, self.isRegistrationEnabled)
        }
    }

    @OptIn(InternalSerializationApi::class)
    object Serializer : GeneratedSerializer<PushKitConfig> {

        /**
         * There is one required element, at index 0. Renaming it changes the key that existing
         * encoded data must carry in name-based formats.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "com.moengage.core.config.PushKitConfig",
                this,
                1
            ).apply {
                addElement("isRegistrationEnabled", false)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(BooleanSerializer)
        }

        override fun deserialize(decoder: Decoder): PushKitConfig {
            // This is only a starting value. It is returned only if bit 0 is later set; otherwise
            // decoding throws.
            var isRegistrationEnabled = false

            val beginStructure = decoder.beginStructure(descriptor)
            var bitMask = 0

            // In sequential mode the element is guaranteed to be present, so the mask is set
            // straight to 1.
            if (beginStructure.decodeSequentially()) {
                isRegistrationEnabled = beginStructure.decodeBooleanElement(descriptor, 0)
                bitMask = 1
            } else {
                var endStructure = false
                while (endStructure.not()) {
                    // A repeated key simply overwrites the earlier boolean, and any index other
                    // than 0 or DECODE_DONE throws rather than being ignored.
                    when (val index = beginStructure.decodeElementIndex(descriptor = descriptor)) {
                        DECODE_DONE -> {
                            endStructure = true
                        }

                        0 -> {
                            isRegistrationEnabled =
                                beginStructure.decodeBooleanElement(descriptor, index)
                            bitMask = bitMask or (1 shl index)
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // The structure is closed before the check, so the decoder finishes consuming it
            // either way.
            beginStructure.endStructure(descriptor)
            // the single element is required
            if (1 != (bitMask and 1)) {
                // Example: empty input leaves the mask at 0, and 0 and 1 is 0, so this throws with
                // isRegistrationEnabled reported as missing.
                throwMissingFieldException(bitMask, 1, descriptor)
            }
            return PushKitConfig(isRegistrationEnabled)
        }

        override fun serialize(encoder: Encoder, value: PushKitConfig) {
            val beginStructure = encoder.beginStructure(descriptor)
            PushKitConfig.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }
    }

    override fun toString(): String = "(isTokenRegistrationEnabled=$isRegistrationEnabled)"
}

/*
 * Holds the FCM registration flag and a kotlinx.serialization serializer for it. serialize opens a
 * structure and lets writeSelf write the flag as element 0; deserialize reads element 0 back,
 * either in one sequential read or through an index loop, and rejects input without it.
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

/**
 * Single flag controlling FCM token registration; on by default.
 */
class FcmConfig(val isRegistrationEnabled: Boolean) {

    companion object {
        fun createDefault(): FcmConfig = FcmConfig(true)

        fun serializer(): KSerializer<FcmConfig> = Serializer

        fun writeSelf(
            self: FcmConfig,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            output.encodeBooleanElement(serialDesc, 0, self.isRegistrationEnabled)
        }
    }

    override fun toString(): String = "(isRegistrationEnabled=$isRegistrationEnabled)"

    @OptIn(InternalSerializationApi::class)
    object Serializer : GeneratedSerializer<FcmConfig> {

        /**
         * Serial name "config.FcmConfig" with one required element; its index 0 must match the
         * index writeSelf and deserialize use.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("config.FcmConfig", this, 1).apply {
                addElement("isRegistrationEnabled", isOptional = false)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(BooleanSerializer)
        }

        override fun deserialize(decoder: Decoder): FcmConfig {
            var isRegistrationEnabled = false

            val beginStructure = decoder.beginStructure(descriptor)
            // Bit i records that element i was read; only bit 0 exists here.
            var bitMask = 0

            // Sequential mode means the format supplies elements in declaration order, so element
            // 0 is read directly and counted as present.
            if (beginStructure.decodeSequentially()) {
                isRegistrationEnabled = beginStructure.decodeBooleanElement(descriptor, 0)
                bitMask = 1
            } else {
                var endStructure = false
                // Loops until the decoder reports DECODE_DONE; if the key appears twice, the later
                // value wins.
                while (endStructure.not()) {
                    when (val index = beginStructure.decodeElementIndex(descriptor = descriptor)) {
                        DECODE_DONE -> {
                            endStructure = true
                        }

                        0 -> {
                            isRegistrationEnabled = beginStructure.decodeBooleanElement(descriptor, index)
                            bitMask = bitMask or (1 shl index)
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            beginStructure.endStructure(descriptor)
            // Required-field check: for input with no isRegistrationEnabled key the loop ends with
            // bitMask 0, 0 and 1 is 0, and decoding throws instead of returning the false
            // placeholder.
            if (1 != (bitMask and 1)) {
                throwMissingFieldException(bitMask, 1, descriptor)
            }
            return FcmConfig(isRegistrationEnabled)
        }

        override fun serialize(encoder: Encoder, value: FcmConfig) {
            val beginStructure = encoder.beginStructure(descriptor)
            // writeSelf runs between beginStructure and endStructure so the element is written
            // inside this object's structure.
            FcmConfig.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }
    }
}

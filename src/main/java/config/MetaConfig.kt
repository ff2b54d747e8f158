/*
 * Holds whether several push notifications may stay in the drawer, with a kotlinx.serialization
 * serializer built like FcmConfig's. The flag is a var, so it can change after creation; serialize
 * writes it as element 0 through writeSelf, and deserialize requires that element and throws on
 * any other index.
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
 * Push display settings; showing several notifications in the drawer is off by default.
 */
class MetaConfig(var isMultipleNotificationInDrawerEnabled: Boolean) {

    companion object {
        fun createDefault(): MetaConfig = MetaConfig(false)

        fun serializer(): KSerializer<MetaConfig> = Serializer

        fun writeSelf(
            self: MetaConfig,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            output.encodeBooleanElement(serialDesc, 0, self.isMultipleNotificationInDrawerEnabled)
        }
    }

    override fun toString(): String = "(isMultipleNotificationInDrawerEnabled=$isMultipleNotificationInDrawerEnabled)"

    @OptIn(InternalSerializationApi::class)
    object Serializer : GeneratedSerializer<MetaConfig> {

        /**
         * Serial name "config.MetaConfig"; the single element is marked not optional, which
         * deserialize enforces itself through the bit mask.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("config.MetaConfig", this, 1).apply {
                addElement("isMultipleNotificationInDrawerEnabled", isOptional = false)
            }

        /**
         * BooleanSerializer for element 0, matching the boolean calls used to read and write it.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(BooleanSerializer)
        }

        override fun deserialize(decoder: Decoder): MetaConfig {
            // Placeholder until the element is read; it is never returned unread, since the mask
            // check throws first.
            var isMultipleNotificationInDrawerEnabled = false

            val beginStructure = decoder.beginStructure(descriptor)
            var bitMask = 0

            // When the decoder reads in declaration order, element 0 comes first with no index
            // lookup.
            if (beginStructure.decodeSequentially()) {
                isMultipleNotificationInDrawerEnabled = beginStructure.decodeBooleanElement(descriptor, 0)
                bitMask = 1
            } else {
                var endStructure = false
                while (endStructure.not()) {
                    // Indices come from the descriptor; any index other than 0 raises
                    // UnknownFieldException.
                    when (val index = beginStructure.decodeElementIndex(descriptor = descriptor)) {
                        DECODE_DONE -> {
                            endStructure = true
                        }

                        0 -> {
                            isMultipleNotificationInDrawerEnabled = beginStructure.decodeBooleanElement(descriptor, index)
                            bitMask = bitMask or (1 shl index)
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            beginStructure.endStructure(descriptor)
            // Example: decoding {"isMultipleNotificationInDrawerEnabled": true} sets bit 0, so
            // bitMask and 1 equals 1 and the check passes; an empty object leaves bitMask 0 and
            // throws MissingFieldException.
            if (1 != (bitMask and 1)) {
                throwMissingFieldException(bitMask, 1, descriptor)
            }
            return MetaConfig(isMultipleNotificationInDrawerEnabled)
        }

        override fun serialize(encoder: Encoder, value: MetaConfig) {
            val beginStructure = encoder.beginStructure(descriptor)
            // The structure is closed only after writeSelf, keeping the element inside this
            // object's encoding.
            MetaConfig.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }
    }
}

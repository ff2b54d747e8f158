/*
 * Checks the kotlinx serialization of config and model classes with the default Json: values
 * survive an encode-decode round trip, inputs that lack a field are refused, and the encoded JSON
 * has the expected keys and order. roundTrip chains encodeToString and decodeFromString on one
 * serializer, so a field lost in either direction shows up as a mismatch.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.logging.DebuggerLogConfig;
import app.model.network.Authority;
import app.model.network.AuthorityRequest;

import java.util.Arrays;
import java.util.LinkedHashSet;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigJsonTest {

    private static <T> T roundTrip(KSerializer<T> serializer, T value) {
        return Json.Default.decodeFromString(serializer, Json.Default.encodeToString(serializer, value));
    }

    @Test
    public void configsDecodeBackThroughTheirSerializers() {
        PushConfig push = new PushConfig(45, new MetaConfig(true), new FcmConfig(false), new PushKitConfig(true));
        // The comparison uses toString, so every field in the printed form must survive the round
        // trip.
        assertEquals(push.toString(), roundTrip(PushConfig.Companion.serializer(), push).toString());
        assertEquals("(isBackgroundSyncEnabled=false)", roundTrip(RttConfig.Companion.serializer(), new RttConfig(false)).toString());
        ScreenNameTrackingConfig screen = new ScreenNameTrackingConfig(true, new LinkedHashSet<>(Arrays.asList("a.b", "c.d")));
        assertEquals(screen.toString(), roundTrip(ScreenNameTrackingConfig.Companion.serializer(), screen).toString());
        assertEquals("(isStorageEncryptionEnabled=true)",
                roundTrip(StorageEncryptionConfig.Companion.serializer(), new StorageEncryptionConfig(true)).toString());
    }

    @Test
    public void missingFieldsAreRefused() {
        // Each pair is a label and a JSON text lacking one field, matched by index to the
        // serializer below: push lacks pushKit, rtt is empty, screen has only its flag, and meta
        // has an empty meta object.
        String[][] inputs = {
                {"push", "{\"tokenRetryInterval\":1,\"meta\":{\"isMultipleNotificationInDrawerEnabled\":true},\"fcm\":{\"isRegistrationEnabled\":true}}"},
                {"rtt", "{}"},
                {"screen", "{\"isPackageFilteringEnabled\":true}"},
                {"meta", "{\"tokenRetryInterval\":1,\"meta\":{},\"fcm\":{\"isRegistrationEnabled\":true},\"pushKit\":{\"isRegistrationEnabled\":true}}"},
        };
        // The fourth entry reuses PushConfig, so a field missing inside the nested meta object
        // must also be refused.
        KSerializer<?>[] serializers = {PushConfig.Companion.serializer(), RttConfig.Companion.serializer(),
                ScreenNameTrackingConfig.Companion.serializer(), PushConfig.Companion.serializer()};
        for (int i = 0; i < inputs.length; i++) {
            try {
                Json.Default.decodeFromString(serializers[i], inputs[i][1]);
                // Reached only when decoding succeeded; AssertionError is not caught below, so the
                // test fails with the label.
                throw new AssertionError(inputs[i][0] + " decoded");
            } catch (MissingFieldException expected) {
            }
        }
    }

    @Test
    public void modelsEncodeUnderTheirSerialNames() {
        DebuggerLogConfig log = new DebuggerLogConfig(5, true, 99L);
        // The expected text pins the keys and their order as well as the values 5, true and 99.
        assertEquals("{\"logLevel\":5,\"isLoggingEnabled\":true,\"expiryTime\":99}",
                Json.Default.encodeToString(DebuggerLogConfig.Companion.serializer(), log));
        assertEquals(log, roundTrip(DebuggerLogConfig.Companion.serializer(), log));
        // Only the suffix is checked, so the package prefix of the serial name may vary.
        assertTrue(DebuggerLogConfig.Companion.serializer().getDescriptor().getSerialName().endsWith(".logging.DebuggerLogConfig"));
        assertTrue(Authority.Companion.serializer().getDescriptor().getSerialName().endsWith(".network.Authority"));
        assertEquals("{\"url\":\"u\",\"isBlocked\":true}", Json.Default.encodeToString(Authority.Companion.serializer(), new Authority("u", true)));
        AuthorityRequest request = new AuthorityRequest("w", "dc", Arrays.asList("x"), 7L, 60);
        // Expects snake_case keys such as workspace_id and device_tz_offset, in constructor order.
        assertEquals("{\"workspace_id\":\"w\",\"data_center\":\"dc\",\"blocked_authorities\":[\"x\"],\"device_ts\":7,\"device_tz_offset\":60}",
                Json.Default.encodeToString(AuthorityRequest.Companion.serializer(), request));
        assertEquals(request, roundTrip(AuthorityRequest.Companion.serializer(), request));
    }
}

package core;

import android.content.Context;

import model.Attribute;
import model.AttributeType;
import model.SdkInstance;
import model.TokenType;

public final class TokenHandler {
    public final SdkInstance sdkInstance;

    public TokenHandler(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    /** Sets the stored token of this type, if any, as a device attribute named for the type. */
    public final void processToken(Context context, TokenType tokenType) {
        // The token is stored under the token type's enum name.
        String token = ComponentCache.instance.getUserController(context, sdkInstance).localRepository.getString(tokenType.name());
        // It is set as a non-unique device attribute, so the unique id is left untouched.
        if (token != null) {
            ComponentCache.instance.getAnalyticsController(sdkInstance).getEventHandler()
                    .setAttribute(context, new Attribute(tokenType.name(), token, AttributeType.DEVICE), false);
        }
    }
}

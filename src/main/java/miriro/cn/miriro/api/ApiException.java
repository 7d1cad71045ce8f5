package miriro.cn.miriro.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * The common part of every answer, {"code":..,"message":..,"data":..}, read by
 * ResponseBodyConverter before the bean itself. Codes 700 and 709 are session errors that
 * MyApplication.handleApiException deals with, so the converter throws them instead of handing
 * them to the screen; every other code (200 and the business codes the screens check) passes on.
 * For 700, data is an ErrorInfo object; for 709, message is shown in the logout dialog.
 */
@JsonAdapter(ApiException.Deserializer.class)
public class ApiException extends RuntimeException {

    private final int code;
    private final String message;
    private final JsonElement data;

    public ApiException(int code, String message, JsonElement data) {
        super(message);
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isCodeInvalid() {
        return code == 700 || code == 709;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * The data element as it came; its toString() is the JSON text.
     */
    public JsonElement getData() {
        return data;
    }

    /**
     * The data of a 700 answer: a message to toast before the app restarts, or one to show in the
     * logout dialog.
     */
    public static class ErrorInfo {
        private String toast_message;
        private String dialog_message;

        public String getToastMessage() {
            return toast_message;
        }

        public String getDialogMessage() {
            return dialog_message;
        }
    }

    /**
     * Reads the three members by hand: a Throwable's own fields cannot be filled by reflection.
     */
    static class Deserializer implements JsonDeserializer<ApiException> {
        @Override
        public ApiException deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || !json.isJsonObject()) {
                return new ApiException(0, null, null);
            }
            JsonObject object = json.getAsJsonObject();
            JsonElement code = object.get("code");
            JsonElement message = object.get("message");
            int codeValue = 0;
            if (code != null && code.isJsonPrimitive()) {
                try {
                    codeValue = code.getAsInt();
                } catch (NumberFormatException e) {
                    codeValue = 0;
                }
            }
            String messageValue = message != null && message.isJsonPrimitive() ? message.getAsString() : null;
            return new ApiException(codeValue, messageValue, object.get("data"));
        }
    }
}

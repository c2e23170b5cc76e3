/*
 * Gson type adapter that reads JSON numbers as Double and writes Number values, bound to a
 * ContactPanel. The raw Object overrides only cast and forward to read2 and the typed write.
 * Writing first hands each non-null value's double to ContactPanel.storeDouble, then emits the
 * number unchanged.
 */
package app.chat;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class DoubleTypeAdapter extends TypeAdapter {
    final ContactPanel owner;

    DoubleTypeAdapter(ContactPanel contactPanel) {
        super();
        owner = contactPanel;
    }

    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // Passing a non-Number object here throws ClassCastException.
        write(jsonWriter, (Number) obj);
    }

    public Object read(JsonReader jsonReader) throws IOException {
        return read2(jsonReader);
    }

    public Double read2(JsonReader jsonReader) throws IOException {
        // A JSON null is consumed and yields null, because nextDouble would throw on it.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        return Double.valueOf(jsonReader.nextDouble());
    }

    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        if (number == null) {
            jsonWriter.nullValue();
            return;
        }
        double doubleValue = number.doubleValue();
        ContactPanel.storeDouble(owner, doubleValue);
        jsonWriter.value(number);
    }
}

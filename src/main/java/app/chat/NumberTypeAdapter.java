package app.chat;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class NumberTypeAdapter extends TypeAdapter {
    final ContactPanel owner;

    NumberTypeAdapter(ContactPanel owner) {
        this.owner = owner;
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeNumber(writer, (Number) value);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readNumber(reader);
    }

    /**
     * When reader.peek() gives JsonToken.NULL, reader.nextNull() is called and null returned; otherwise reader.nextLong()
     * supplies the number.
     */
    public Number readNumber(JsonReader reader) throws IOException {
        if (reader.peek() != JsonToken.NULL) {
            return reader.nextLong();
        }
        reader.nextNull();
        return null;
    }

    // Numbers are written in their string form
    public void writeNumber(JsonWriter writer, Number number) throws IOException {
        // A null number goes through writer.nullValue(), so toString is never called on it.
        if (number == null) {
            writer.nullValue();
        } else {
            writer.value(number.toString());
        }
    }
}

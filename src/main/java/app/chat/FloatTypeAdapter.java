/*
 * Gson adapter that reads JSON numbers as Float and writes Numbers, reporting each written value
 * to its ContactPanel owner as a float.
 */
package app.chat;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

 class FloatTypeAdapter extends TypeAdapter {
    final ContactPanel owner;

    FloatTypeAdapter(ContactPanel owner) {
        this.owner = owner;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // A value that is not a Number fails this cast with ClassCastException.
        writeFloat(out, (Number) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readFloat(in);
    }

    public Float readFloat(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // nextDouble also accepts numeric strings. The cast narrows the value, e.g. 0.1 becomes
        // the nearest float.
        return (float) in.nextDouble();
    }

    public void writeFloat(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        float f = value.floatValue();
        // The owner receives the narrowed float, but the original Number is written unchanged,
        // e.g. 1.23456789 is written in full.
        this.owner.setFloat(f);
        out.value(value);
    }

}

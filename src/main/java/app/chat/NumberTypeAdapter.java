package app.chat;

import java.io.IOException;

class NumberTypeAdapter extends bk {
    final ContactPanel owner;

    NumberTypeAdapter(ContactPanel owner) {
        this.owner = owner;
    }

    @Override
    public void write(fa writer, Object value) throws IOException {
        writeNumber(writer, (Number) value);
    }

    @Override
    public Object read(ex reader) throws IOException {
        return readNumber(reader);
    }

    /**
     * When reader.peek() gives ez.NULL, reader.nextNull() is called and null returned; otherwise reader.nextLong()
     * supplies the number.
     */
    public Number readNumber(ex reader) throws IOException {
        if (reader.peek() != ez.NULL) {
            return reader.nextLong();
        }
        reader.nextNull();
        return null;
    }

    // Numbers are written in their string form
    public void writeNumber(fa writer, Number number) throws IOException {
        // A null number goes through writer.nullValue(), so toString is never called on it.
        if (number == null) {
            writer.nullValue();
        } else {
            writer.value(number.toString());
        }
    }
}

package app.chat;

import java.io.IOException;

class NumberTypeAdapter extends bk {
    final ContactPanel owner;

    NumberTypeAdapter(ContactPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ˊ(fa writer, Object value) throws IOException {
        writeNumber(writer, (Number) value);
    }

    @Override
    public Object ˋ(ex reader) throws IOException {
        return readNumber(reader);
    }

    /**
     * When reader.ʻ() gives ez.NULL, reader.ι() is called and null returned; otherwise reader.ʿ()
     * supplies the number.
     */
    public Number readNumber(ex reader) throws IOException {
        if (reader.ʻ() != ez.NULL) {
            return reader.ʿ();
        }
        reader.ι();
        return null;
    }

    // Numbers are written in their string form
    public void writeNumber(fa writer, Number number) throws IOException {
        // A null number goes through writer.ʻ(), so toString is never called on it.
        if (number == null) {
            writer.ʻ();
        } else {
            writer.ˋ(number.toString());
        }
    }
}

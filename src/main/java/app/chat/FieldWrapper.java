package app.chat;

import java.lang.reflect.Field;

public final class FieldWrapper {

    private final Field field;

    /**
     * The field goes through Preconditions2.checkNotNull before it is stored, and it is final.
     */
    public FieldWrapper(Field field) {
        Preconditions2.checkNotNull(field);
        this.field = field;
    }

}

/*
 * Picks how an object of a requested type is created, returning an ObjectConstructor from the
 * first strategy that applies. create tries, in order, a TypeResolver registered for the exact
 * generic type, one registered for the raw class, the class's declared no-argument constructor, a
 * default for collections and maps, and finally UnsafeConstructor, so create never returns null.
 * Every constructor it builds receives this factory.
 */
package app.chat;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

public final class ConstructorFactory {



    /**
     * Keyed by full generic types such as List<String> or by raw classes; create looks up both.
     */
    private final Map<Type, TypeResolver<?>> creatorsByType;








    public ConstructorFactory(Map<Type, TypeResolver<?>> creatorsByType) {
        this.creatorsByType = creatorsByType;
    }

    public <T> ObjectConstructor<T> create(TypeToken<T> typeToken) {
        final Type type = typeToken.getType();
        Class<? super T> rawType = typeToken.getRawType();

        // first try an Custom Creator Constructor
        TypeResolver<T> typeResolver = (TypeResolver<T>) creatorsByType.get(type);
        // With resolvers under both List<String> and List.class, a List<String> token stops here
        // while List<Integer> falls through to the raw-class lookup.
        if (typeResolver != null) {
            return new CustomCreatorConstructor<T>(this, typeResolver, type);
        }

        // Second try an Custom Creator Constructor with RawType
        TypeResolver<T> rawTypeCreator = (TypeResolver<T>) creatorsByType.get(rawType);
        if (rawTypeCreator != null) {
            return new RawTypeCreatorConstructor<T>(this, rawTypeCreator, type);
        }


        // then try an Custom Constructor No Arg
        ObjectConstructor<T> defaultConstructor = newNoArgInstance(rawType);
        // Interfaces such as List declare no constructor, so they get null here and move on to the
        // collection defaults; a concrete ArrayList stops here.
        if (defaultConstructor != null) {
            return defaultConstructor;
        }

        // then try an Collection or map
        ObjectConstructor<T> defaultImplementation = newCollectionOrMap(type, rawType);
        if (defaultImplementation != null) {
            return defaultImplementation;
        }

        // finally try an Custom Constructor
        return newUnsafeInstance(type, rawType);
    }

    /**
     * The Default Constructor as No Arg., ex NoArgConstructor<Employee>{ Employee Constructor();}
     */
    @SuppressWarnings("unchecked")
    private <T> ObjectConstructor<T> newNoArgInstance(Class<? super T> rawType) {
        try {
            final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
            // Private constructors are opened so they can be called too; a class without a
            // zero-argument constructor yields null instead of an exception.
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return new NoArgConstructor<T>(this,constructor);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Default implementation like Collection, Map, Queue  etc
     */
    @SuppressWarnings("unchecked")
    private <T> ObjectConstructor<T> newCollectionOrMap(final Type type, final Class<? super T> rawType) {
        // SortedSet is tested before Set since every SortedSet is also a Set; a Collection
        // matching no set or queue test, List included, gets ListConstructor.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (SortedSet.class.isAssignableFrom(rawType)) {
                return new SortedSetConstructor<T>(this);
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                return new EnumSetConstructor<T>(this,type);
            } else if (Set.class.isAssignableFrom(rawType)) {
                return new SetConstructor<T>(this);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                return new QueueConstructor<T>(this);
            } else {
                return new ListConstructor<T>(this);
            }
        }

        // SortedMap is checked first. Then Map<Integer, User> gets CollectionObjectConstructor
        // because its key type is not a String, while Map<String, User> or a Map without type
        // arguments gets LinkedHashMapConstructor.
        if (Map.class.isAssignableFrom(rawType)) {
            if (SortedMap.class.isAssignableFrom(rawType)) {
                return new SortedMapConstructor<T>(this);
            } else if (type instanceof ParameterizedType && !String.class
                    .isAssignableFrom(TypeToken.get(
                            ((ParameterizedType) type).getActualTypeArguments()[0]).getRawType())) {
                return new CollectionObjectConstructor<T>(this);
            } else {
                return new LinkedHashMapConstructor<T>(this);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> ObjectConstructor<T> newUnsafeInstance(final Type type, final Class<? super T> rawType) {
        // Fallback for every type that no earlier step handled; it gets both the raw class and the
        // full type.
        return new UnsafeConstructor<T>(this,rawType,type);
    }

    @Override public String toString() {
        return creatorsByType.toString();
    }
}

/*
 * Lets Gson rewrite one class's JSON as a tree on its way in and out. create gives an adapter only
 * for the exact raw class passed to the constructor. That adapter turns values into a JsonElement
 * tree and back, and a subclass may change the tree before it is written or before it is bound.
 */
package data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class JsonTreeAdapterFactory implements TypeAdapterFactory {
  private final Class type;

  JsonTreeAdapterFactory(Class type) {
    this.type = type;
  }

  @Override public final TypeAdapter create(Gson gson, TypeToken typeToken) {
    // The check is on raw-type equality, so subclasses of type are not matched; returning null
    // makes Gson ask the next factory.
    if (typeToken.getRawType() == type) {
      return createTypeAdapter(gson, typeToken);
    }
    return null;
  }

  private TypeAdapter createTypeAdapter(Gson gson, TypeToken typeToken) {
    // getDelegateAdapter skips this factory, so the delegate does the plain conversion and does
    // not recurse back here.
    final TypeAdapter delegate =
        gson.getDelegateAdapter(this, typeToken);
    final TypeAdapter elementAdapter = gson.getAdapter(JsonElement.class);
    return new TypeAdapter() {
      @Override public void write(JsonWriter out, Object value) throws IOException {
        JsonElement tree = delegate.toJsonTree(value);
        elementAdapter.write(out, transformOnWrite(value, tree));
      }

      @Override public Object read(JsonReader in) throws IOException {
        JsonElement tree = (JsonElement) elementAdapter.read(in);
        return delegate.fromJsonTree(JsonTreeAdapterFactory.this.transformOnRead(tree));
      }
    };
  }

  protected abstract JsonElement transformOnWrite(Object value, JsonElement tree);

  protected abstract JsonElement transformOnRead(JsonElement tree);
}

package data;

import com.google.gson.f_2;
import com.google.gson.k_2;
import com.google.gson.s_2;

import java.io.IOException;

public abstract class JsonTreeAdapterFactory implements s_2 {
  private final Class type;

  JsonTreeAdapterFactory(Class type) {
    this.type = type;
  }

  @Override public final com.google.gson.r_2 a(f_2 gson, q4.a_2 typeToken) {
    // Only an exact match with type is handled. Any other token gets null, so Gson asks its other
    // factories.
    if (typeToken.c() == type) {
      return createTypeAdapter(gson, typeToken);
    }
    return null;
  }

  private com.google.gson.r_2 createTypeAdapter(f_2 gson, q4.a_2 typeToken) {
    final com.google.gson.r_2 delegate =
        gson.m(this, typeToken);
    final com.google.gson.r_2 elementAdapter = gson.k(k_2.class);
    com.google.gson.r_2 adapter = new com.google.gson.r_2() {
      @Override public void e(r4.c_2 out, Object value) throws IOException {
        // The value is first turned into a tree by the delegate, and only the tree is transformed.
        k_2 tree = delegate.d(value);
        elementAdapter.e(out, transformOnWrite(value, tree));
      }

      @Override public Object c(r4.a_2 in) throws IOException {
        k_2 tree = (k_2) elementAdapter.c(in);
        // The transform must run before the delegate, which only sees the adjusted tree.
        return delegate.a(JsonTreeAdapterFactory.this.transformOnRead(tree));
      }
    };
    return adapter;
  }

  protected abstract k_2 transformOnWrite(Object value, k_2 tree);

  protected abstract k_2 transformOnRead(k_2 tree);
}

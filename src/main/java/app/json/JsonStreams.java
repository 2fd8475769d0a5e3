package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

/**
 * Helpers for reading and writing JSON parse trees.
 */
public abstract class JsonStreams {

  /**
   * Returns the next value from a JSON stream as a parse tree.
   *
   * @return the JSON null element if the stream is empty
   * @throws JsonSyntaxException if the JSON document is malformed
   * @throws JsonIOException if reading the stream fails
   */
  public static JsonElement parse(JsonReader reader) {
    // Stays true only while nothing has been read, so an empty stream returns the JSON null
    // element instead of failing.
    boolean isEmpty = true;
    try {
      reader.peek();
      // Once a first token has been peeked, an EOF means the document was cut off inside a value.
      isEmpty = false;
      return TypeAdapters.JSON_ELEMENT.read(reader);
    } catch (EOFException e) {
      if (isEmpty) {
        return JsonNull.INSTANCE;
      }
      // The stream ended prematurely so it is likely a syntax error.
      throw new JsonSyntaxException(e);
    } catch (MalformedJsonException e) {
      throw new JsonSyntaxException(e);
    } catch (IOException e) {
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      // A numeric literal that cannot be converted is reported as a syntax error, like any other
      // malformed input.
      throw new JsonSyntaxException(e);
    }
  }

  /** Writes the JSON element to the writer, recursively. */
  public static void write(JsonElement element, JsonWriter writer)
      throws IOException {
    TypeAdapters.JSON_ELEMENT.write(writer, element);
  }

  /**
   * Returns the appendable itself if it is a {@linkplain Writer}, otherwise a Writer that appends
   * to it.
   */
  public static Writer asWriter(Appendable appendable) {
    return appendable instanceof Writer
        ? (Writer) appendable
        : new AppendableWriter(appendable);
  }

  private static final class AppendableWriter extends Writer {
    private final CharSequenceBuffer buffer = new CharSequenceBuffer();
    private final Appendable target;

    AppendableWriter(Appendable target) {
      this.target = target;
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
      buffer.chars = chars;
      // Appendable.append takes start and end indexes, not a length, hence offset + length; the
      // caller's array is wrapped, not copied.
      target.append(buffer, offset, offset + length);
    }

    @Override
    public void write(int i) throws IOException {
      // The cast keeps only the low 16 bits of the int, as the Writer contract expects.
      target.append((char) i);
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}

    /** Acts as a CharSequence view over a char[] without copying the array. */
    static class CharSequenceBuffer implements CharSequence {
      char[] chars;

      @Override
      public int length() {
        // Reports the whole array, not the slice being written; append relies on its start and end
        // bounds.
        return chars.length;
      }

      @Override
      public char charAt(int i) {
        return chars[i];
      }

      @Override
      public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
      }
    }
  }
}

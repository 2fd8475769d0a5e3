/*
 * Compares JsonStreams.parse with Gson's JsonParser on the same text. It requires an empty stream
 * to parse to JsonNull and a cut-off stream to throw. It also writes a tree through the Writer
 * that asWriter makes from a StringBuilder and checks the output against the tree's own compact
 * text.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.StringReader;
import java.io.StringWriter;
import org.junit.Test;

public class JsonStreamsTest {
  private static JsonReader reader(String json) {
    return new JsonReader(new StringReader(json));
  }

  @Test
  public void parsesLikeGsonAndTellsAnEmptyStreamFromACutOne() {
    String json = "{\"a\":[1,2.5,\"x\",null],\"b\":{\"c\":true}}";
    assertEquals(JsonParser.parseString(json), JsonStreams.parse(reader(json)));
    // With no input at all, parse returns the JsonNull singleton instead of throwing.
    assertSame(JsonNull.INSTANCE, JsonStreams.parse(reader("")));
    // An object cut off after a key must throw JsonSyntaxException rather than yield a partial
    // tree.
    assertThrows(JsonSyntaxException.class, () -> JsonStreams.parse(reader("{\"a\":")));
  }

  @Test
  public void writesATreeThroughAnAppendable() throws Exception {
    // Includes a non-ASCII character and a null member, so both have to pass through the
    // appendable unchanged.
    JsonElement tree = JsonParser.parseString("{\"a\":[1,\"é\"],\"b\":null}");
    StringBuilder out = new StringBuilder();
    JsonStreams.write(tree, new JsonWriter(JsonStreams.asWriter(out)));
    // The writer's default compact output must equal JsonElement.toString.
    assertEquals(tree.toString(), out.toString());
    StringWriter writer = new StringWriter();
    // A value that is already a Writer comes back as the same object.
    assertSame(writer, JsonStreams.asWriter(writer));
  }
}

/*
 * Round-trips a text file through dbalib.utZipToFile and utUnzipToFile, expecting 0 and the same
 * text. A missing input file gives nonzero codes.
 */
package zenvedex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

public class DbalibTest {
	@Test
	void zipsAFileAndUnzipsItAgain() throws Exception {
		Files.writeString(Path.of("plain.txt"), "some text");
		assertEquals(0, dbalib.utZipToFile("plain.zip", "plain.txt"));
		assertEquals(0, dbalib.utUnzipToFile("plain.zip", "unzipped.txt"));
		assertEquals("some text", Files.readString(Path.of("unzipped.txt")));
		assertNotEquals(0, dbalib.utZipToFile("none.zip", "none.txt"));
		assertNotEquals(0, dbalib.utUnzipToFile("none.zip", "unzipped.txt"));
	}
}

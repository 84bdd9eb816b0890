/*
 * Writes a file into a temporary folder and checks that the system class loader cannot find it.
 * After ClassPathHacker.addFile adds the folder, the same lookup succeeds.
 */
package com.dravaza.ut;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ClassPathHackerTest {
	@Test
	void addsAFolderToTheSystemClassPath(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "added.txt").toPath(), "x");
		assertNull(ClassLoader.getSystemClassLoader().getResource("added.txt"));
		ClassPathHacker.addFile(dir.getPath());
		assertNotNull(ClassLoader.getSystemClassLoader().getResource("added.txt"));
	}
}

/*
 * Checks repacking. With geraTrigger set, every zip in the source, whatever the case of its
 * extension, is expected to reach the destination with a .top trigger, and its CSV entries are
 * copied to the CSV folder. With buscaTrigger set, only zips that have a matching .top are taken.
 */
package br.com.talbelia.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * Reempacotamento e busca por trigger.
 */
public class RepackTest extends ServiceTestSupport {

    @Test
    public void repacksEveryZipInBatchesOnSeveralThreads() throws Exception {
        zip(new File(origem, "a.zip"), "a.pdf", "A", "a.csv", "a.pdf;1");
        zip(new File(origem, "b.zip"), "b.pdf", "B");
        zip(new File(origem, "c.zip"), "c.pdf", "C", "c.csv", "c.pdf;1");
        zip(new File(origem, "D.ZIP"), "d.pdf", "D");
        // Four archives with two threads and three files per thread, so the work spans more than
        // one batch.
        writeProduto("REPACK", "intervalo=\"1\" threads=\"2\" arquivosPorThread=\"3\" geraTrigger=\"true\"", paths());

        runOnce();

        assertEquals(0, origem.list().length);
        // In String order, uppercase "D.ZIP" and "D.top" sort before the lowercase names.
        assertArrayEquals(new String[] { "D.ZIP", "D.top", "a.top", "a.zip", "b.top", "b.zip", "c.top", "c.zip" },
                names(destino));
        assertArrayEquals(new String[] { "a.csv", "c.csv" }, names(csv));
        try (ZipFile repacked = new ZipFile(new File(destino, "a.zip"))) {
            // The repacked a.zip must keep both the PDF and the CSV entries.
            assertEquals(2, repacked.size());
            assertEquals('A', repacked.getInputStream(repacked.getEntry("a.pdf")).read());
        }
        assertEquals(0, rejeitado.list().length);
    }

    @Test
    public void takesOnlyZipsThatHaveTheirTrigger() throws Exception {
        zip(new File(origem, "com.zip"), "x.pdf", "X");
        new File(origem, "com.top").createNewFile();
        zip(new File(origem, "sem.zip"), "y.pdf", "Y");
        writeProduto("TRIGGER", "intervalo=\"1\" buscaTrigger=\"true\"", paths());

        runOnce();

        // The consumed com.top appears in neither folder, since geraTrigger is not set here.
        assertArrayEquals(new String[] { "sem.zip" }, names(origem));
        assertArrayEquals(new String[] { "com.zip" }, names(destino));
    }
}

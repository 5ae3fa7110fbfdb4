/*
 * Builds a zip with one ordinary entry and one that climbs into a sibling folder, then expects
 * ZipService.unzip to throw ZipException and to leave both the destination and that sibling
 * untouched.
 */
package br.com.talbelia.domain.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Regra de que nenhuma entrada do zip e gravada fora da pasta de destino.
 */
public class ZipServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusesEntryIntoSiblingWithSamePrefixBeforeExtractingAnything() throws Exception {
        File zip = tmp.newFile("lote.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // "../lote2/fora.pdf" resolves to tmp/lote2, whose path text begins with tmp/lote, so
            // a plain string-prefix test would accept it; the harmless entry goes first so the
            // test also shows nothing is written before the bad one is rejected.
            for (String name : new String[] { "dentro.pdf", "../lote2/fora.pdf" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
                out.closeEntry();
            }
        }
        File destination = tmp.newFolder("lote");
        try {
            ZipService.unzip(zip, destination);
            fail("entrada fora do destino aceita");
        } catch (ZipException e) {
            // An empty destination means even "dentro.pdf" was not extracted.
            assertEquals(0, destination.list().length);
            assertEquals(false, new File(tmp.getRoot(), "lote2").exists());
        }
    }
}

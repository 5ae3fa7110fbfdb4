/*
 * Exercises traceability records. Each processed archive writes reception and decryption lines to
 * a .rast file in the log folder, paired with a .top file of the same base name. A CSV whose row
 * breaks a rule is moved to the rejected-CSV folder. Other tests cover records left in the temp
 * folder by an interrupted run, which the manager moves on start, and a temp path that is a file
 * instead of a folder. The RASTREABILIDADE fragment maps CSV columns by posicao and fills the
 * remaining fields from fixo values.
 */
package br.com.talbelia.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.talbelia.domain.model.Product;
import br.com.talbelia.domain.model.service.TalbeliaService;
import br.com.talbelia.domain.model.xml.TalbeliaUnmarshaller;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Registros de rastreabilidade e recuperacao dos registros interrompidos.
 */
public class RastreabilidadeTest extends ServiceTestSupport {

    /**
     * Positions are 1-based CSV columns: 1 file name, 2 niur, 3 niurPrincipal, 4 image hash, 5
     * bank (feeding banco and bancoCaptura), 6 agency, 7 account, 8 MIME type, 9 icorPessoa, 10
     * cpfCnpj and 11 document code.
     */
    private static final String RASTREABILIDADE = "<rastreabilidade gerar=\"true\" trigger=\"true\" validarIntegridade=\"true\">"
            + "<nomeArquivo posicao=\"1\"/><niur posicao=\"2\"/><niurPrincipal posicao=\"3\"/><hashImagem posicao=\"4\"/>"
            + "<codigoFluxoArmazenamento fixo=\"7\"/><numeroProcesso fixo=\"1\"/><bancoCaptura posicao=\"5\"/>"
            + "<bancoProcessamento fixo=\"237\"/><banco posicao=\"5\"/><agenciaCaptura posicao=\"6\"/>"
            + "<agenciaProcessamento fixo=\"1\"/><agencia posicao=\"6\"/><conta posicao=\"7\"/><mimeType posicao=\"8\"/>"
            + "<icorPessoa posicao=\"9\"/><cpfCnpj posicao=\"10\"/><filialCnpj posicao=\"10\"/>"
            + "<controleCpfCnpj posicao=\"10\"/><codigoDocumento posicao=\"11\"/><situacaoProcessamento fixo=\"1\"/>"
            + "<situacaoDocumento fixo=\"1\"/><codigoServicoRecepcao>12</codigoServicoRecepcao></rastreabilidade>";

    @Test
    public void writesReceptionAndDecryptionLinesWithIntegrity() throws Exception {
        // Columns 5 to 11 of each CSV row; every row is completed by prefixing the file name,
        // niur, niurPrincipal and hash.
        String line = ";237;1234;987654;image/tiff;1;12345678901;55\n";
        // doc1 carries the hash of its own content and doc2 the hash of "outra", so only doc1
        // should pass the integrity check.
        zip(new File(origem, "lote.zip"), "doc1.tif", "imagem 1", "doc2.tif", "imagem 2",
                "lote.csv", "doc1.tif;N1;N0;" + sha256("imagem 1") + line + "doc2.tif;N2;N0;" + sha256("outra") + line);
        // ruim.csv leaves niur empty, so this CSV is expected to be rejected and none of its
        // documents to appear in the record.
        zip(new File(origem, "ruim.zip"), "doc3.tif", "imagem 3", "ruim.csv", "doc3.tif;;N0;" + sha256("imagem 3") + line);
        writeProduto("RAST", "intervalo=\"1\" arquivosPorThread=\"2\"", paths() + RASTREABILIDADE);

        runOnce();

        // Sorted by name, "x.rast" comes before "x.top", so changing the extension of the first
        // name must give the second.
        String[] written = names(rastLog);
        assertEquals(2, written.length);
        assertEquals(written[0].replace(".rast", ".top"), written[1]);
        List<String> lines = Files.readAllLines(new File(rastLog, written[0]).toPath(), StandardCharsets.UTF_8);
        assertEquals(4, lines.size());
        String[] integrity = new String[4];
        // The record holds two reception lines followed by two decryption lines. Field index 2
        // holds the file name and index 18 the integrity flag, which is 1 when the hash matches.
        for (int i = 0; i < 4; i++) {
            assertTrue(lines.get(i), lines.get(i).endsWith(i < 2 ? "</recepcao>" : "</descriptografia>"));
            integrity[i] = lines.get(i).split(";")[2] + "=" + lines.get(i).split(";")[18];
        }
        assertArrayEquals(new String[] { "doc1.tif=1", "doc2.tif=0", "doc1.tif=1", "doc2.tif=0" }, integrity);
        assertTrue(lines.get(0), lines.get(0).contains("<codigoServicoRecepcao>12</codigoServicoRecepcao>"));
        // Finished records leave nothing behind in the traceability temp folder.
        assertEquals(0, rastTemp.list().length);
        assertArrayEquals(new String[] { "ruim.csv" }, names(csvRejeitado));
    }

    @Test
    public void movesInterruptedRecordsWhenManagerStarts() throws Exception {
        // A non-empty .rast and an empty one are left in temp, as an interrupted run would leave
        // them.
        Files.write(new File(rastTemp, "antigo.rast").toPath(), "linha\n".getBytes(StandardCharsets.UTF_8));
        new File(rastTemp, "vazio.rast").createNewFile();
        writeProduto("RECUPERA", "intervalo=\"1\"", paths() + RASTREABILIDADE);

        runOnce();

        // The non-empty record must be moved unchanged with a .top beside it, while the empty one
        // ends up in neither folder.
        assertEquals(0, rastTemp.list().length);
        assertArrayEquals(new String[] { "antigo.rast", "antigo.top" }, names(rastLog));
        assertEquals("linha\n", new String(Files.readAllBytes(new File(rastLog, "antigo.rast").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void recordsEachArchiveWithItsOwnDocumentsAndRejectsCsvWithInvalidNumber() throws Exception {
        String line = ";237;1234;987654;image/tiff;1;12345678901;55\n";
        // a.zip and b.zip both hold imgs/doc.tif while their CSVs name only doc.tif. Each archive
        // must therefore be matched against its own entry, not the other archive's.
        zip(new File(origem, "a.zip"), "imgs/doc.tif", "imagem A", "a.csv", "doc.tif;NA;N0;" + sha256("imagem A") + line);
        zip(new File(origem, "b.zip"), "imgs/doc.tif", "imagem B", "b.csv", "doc.tif;NB;N0;" + sha256("imagem B") + line);
        // Replacing the account column with "x" makes c.csv invalid.
        zip(new File(origem, "c.zip"), "doc.tif", "imagem C", "c.csv", "doc.tif;NC;N0;" + sha256("imagem C") + line.replace("987654", "x"));
        writeProduto("LOTES", "intervalo=\"1\" arquivosPorThread=\"3\"", paths() + RASTREABILIDADE);

        runOnce();

        List<String> records = new ArrayList<>();
        for (String record : Files.readAllLines(new File(rastLog, names(rastLog)[0]).toPath(), StandardCharsets.UTF_8)) {
            // Field index 0 holds niur; sorting the list removes any dependence on processing
            // order.
            records.add(record.split(";")[0] + "=" + record.split(";")[18]);
        }
        Collections.sort(records);
        // a and b each yield one reception and one decryption line with integrity 1, and c yields
        // nothing.
        assertEquals(Arrays.asList("NA=1", "NA=1", "NB=1", "NB=1"), records);
        assertArrayEquals(new String[] { "c.csv" }, names(csvRejeitado));
        // The archive whose CSV was rejected is not itself moved to the rejected folder.
        assertEquals(0, rejeitado.list().length);
    }

    @Test
    public void keepsWorkingWhenTraceabilityTempIsNotAFolder() throws Exception {
        // A plain file is given as the traceability temp path.
        File notAFolder = tmp.newFile("rastTempArquivo");
        writeProduto("SEMTEMP", "intervalo=\"1\"", paths().replace(element("tempRastreabilidade", rastTemp),
                element("tempRastreabilidade", notAFolder)) + RASTREABILIDADE);
        long offset = log("SEMTEMP", "").length();

        runOnce();

        String log = readFrom(log("SEMTEMP", ""), offset);
        // The manager is still expected to reach the end of its cycle despite the bad path.
        assertTrue(log, log.contains("Finalizando as tarefas de assinatura"));

        Product product = TalbeliaUnmarshaller.unmarshaller(produtosXml()).getProducts().get(0);
        File zip = zip(new File(origem, "lote.zip"), "doc.pdf", "x");
        List<File> workingFiles = new ArrayList<>();
        // Runs the service directly on one zip. Afterwards no file should remain in workingFiles,
        // and the zip should still be in the source folder.
        new TalbeliaService(product, Arrays.asList(zip), new Pool<TalbeliaService>(1), workingFiles, rastLog).run();
        assertTrue(workingFiles.isEmpty());
        assertTrue(zip.exists());
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the value positive, and %064x restores the leading zeros BigInteger
        // drops, giving exactly 64 hex digits.
        return String.format("%064x", new BigInteger(1, digest));
    }
}

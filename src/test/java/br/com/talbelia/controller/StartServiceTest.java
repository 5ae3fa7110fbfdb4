/*
 * Checks startup through StartService.main. A valid product should yield a manager named after it,
 * logging to the main log and to its own log. Each invalid configuration, a missing produtos.xml
 * and a truncated one should be refused with a message and no manager registered. The last test
 * round-trips a configuration through TalbeliaUnmarshaller: marshall must write the same text to
 * the file and to standard output, and reading it back must keep the values.
 */
package br.com.talbelia.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.talbelia.domain.model.Configuration;
import br.com.talbelia.domain.model.Product;
import br.com.talbelia.domain.model.xml.TalbeliaUnmarshaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Inicio, configuracao recusada e gravacao da configuracao.
 */
public class StartServiceTest extends ServiceTestSupport {

    /**
     * The main log grows across tests, so it is always read from a saved offset.
     */
    private static final File MAIN_LOG = log("GccDesempacotador", "");

    @Test
    public void startsOneNamedManagerPerProduct() throws Exception {
        writeProduto("INICIO", "intervalo=\"1\"", paths());
        long offset = MAIN_LOG.length();
        long productOffset = log("INICIO", "").length();

        runOnce();

        String main = readFrom(MAIN_LOG, offset);
        // The manager is expected to be added under the product's name, and the product's own log
        // should record both its start and its removal.
        assertTrue(main, main.contains("Adicionando manager INICIO"));
        assertTrue(main, main.contains("Todos os produtos iniciados com sucesso"));
        String product = readFrom(log("INICIO", ""), productOffset);
        assertTrue(product, product.contains("Iniciando o assinador do produto INICIO"));
        assertTrue(product, product.contains("Removendo manager INICIO"));
    }

    @Test
    public void refusesBadConfigurationWithoutStartingAnyManager() throws Exception {
        File missing = new File(tmp.getRoot(), "naoExiste");
        // Each case gives attributes, folder elements and the message expected in the main log.
        // The cases cover a removed required element, a path that does not exist and an interval
        // of zero.
        String[][] cases = {
            { "intervalo=\"1\"", paths().replace(element("destino", destino), ""),
                "Destino do produto deve ser preenchido" },
            { "intervalo=\"1\"", paths().replace(element("origem", origem), element("origem", missing)),
                "O caminho de origem nao existe" },
            { "intervalo=\"0\"", paths(), "O intervalo do produto deve ser maior que zero" },
            { "intervalo=\"1\"", paths().replace(element("temp", temp), ""), "temp do produto deve ser preenchido" },
            { "intervalo=\"1\"", paths().replace(element("caminhoRejeitadosRastreabilidade", rastRejeitado),
                element("caminhoRejeitadosRastreabilidade", missing)), "O caminho de caminhoRejeitadosRastreabilidade nao existe" },
            { "intervalo=\"1\"", paths().replace(element("caminhoLogRastreabilidade", rastLog),
                element("caminhoLogRastreabilidade", missing)), "O caminho de caminhoLogRastreabilidade nao existe" },
        };
        // The same product name is reused; each pass rewrites produtos.xml before calling main.
        for (String[] c : cases) {
            writeProduto("RECUSADO", c[0], c[1]);
            long offset = MAIN_LOG.length();

            StartService.main(new String[0]);

            String main = readFrom(MAIN_LOG, offset);
            assertTrue(main, main.contains(c[2]));
            assertTrue(main, main.contains("O servico nao foi iniciado"));
            // Refusal must happen before any manager is registered.
            assertEquals(0, TaskMonitor.getInstance().getCount());
        }

        // The file is first removed and then rewritten with an unclosed element, so both starts
        // are expected to fail conversion.
        produtosXml().delete();
        long offset = MAIN_LOG.length();
        StartService.main(new String[0]);
        Files.write(produtosXml().toPath(), "<produtos><produto".getBytes(StandardCharsets.UTF_8));
        StartService.main(new String[0]);
        String main = readFrom(MAIN_LOG, offset);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // the occurrences even when the message ends the text. Two starts should give two
        // failures.
        assertEquals(2, main.split("Nao foi possivel realizar a conversao do xml para objeto.", -1).length - 1);
        assertEquals(0, TaskMonitor.getInstance().getCount());
    }

    @Test
    public void marshallWritesConfigurationToFileAndStandardOutput() throws Exception {
        writeProduto("GRAVADO", "intervalo=\"5\" threads=\"3\" buscaTrigger=\"true\"", paths()
                + "<rastreabilidade gerar=\"true\"><niur posicao=\"2\"/><codigoFluxoArmazenamento fixo=\"7\"/>"
                + "<codigoServicoRecepcao>12</codigoServicoRecepcao></rastreabilidade>");
        Configuration config = TalbeliaUnmarshaller.unmarshaller(produtosXml());
        File written = tmp.newFile("gravado.xml");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is captured with autoflush and restored in finally, so a failure leaves
        // System.out as it was.
        System.setOut(new PrintStream(out, true));
        try {
            TalbeliaUnmarshaller.marshall(config, written);
        } finally {
            System.setOut(stdout);
        }

        String xml = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        assertEquals(xml, out.toString("UTF-8"));
        // The marshalled output is expected to be indented, with four spaces before each produto.
        assertTrue(xml, xml.contains("\n    <produto "));
        Product product = TalbeliaUnmarshaller.unmarshaller(written).getProducts().get(0);
        assertEquals("GRAVADO", product.getName());
        assertEquals(5, product.getInterval());
        assertEquals(3, product.getThreads());
        assertTrue(product.isSearchTrigger());
        // Paths are written as absolute paths, so the source read back must equal the absolute
        // origem.
        assertEquals(origem.getAbsoluteFile(), product.getSource());
        assertArrayEquals(new Object[] { "pdf" }, product.getUnpacks().toArray());
        assertEquals(2, product.getRastreabilidade().getNiur().getPosicao());
        assertEquals(Integer.valueOf(7), product.getRastreabilidade().getCodigoFluxoArmazenamento().getFixo());
        assertEquals(12, product.getRastreabilidade().getCodigoServicoRecepcao().getValor());
    }
}

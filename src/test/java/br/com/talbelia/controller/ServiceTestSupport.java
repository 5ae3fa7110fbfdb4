package br.com.talbelia.controller;

import br.com.talbelia.infra.TalbeliaConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base dos testes que rodam o servico pelo StartService: pastas do produto, produtos.xml ao lado
 * das classes (TalbeliaConfig.getServicePath()) e leitura dos logs por thread.
 */
public abstract class ServiceTestSupport {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File origem, destino, rejeitado, csv, temp, rastTemp, rastLog, rastRejeitado, csvRejeitado;

    @Before
    public void createFolders() throws Exception {
        origem = tmp.newFolder("origem");
        destino = tmp.newFolder("destino");
        rejeitado = tmp.newFolder("rejeitado");
        csv = tmp.newFolder("csv");
        temp = tmp.newFolder("temp");
        rastTemp = tmp.newFolder("rastTemp");
        rastLog = tmp.newFolder("rastLog");
        rastRejeitado = tmp.newFolder("rastRejeitado");
        csvRejeitado = tmp.newFolder("csvRejeitado");
        setServico(false);
        // StartService registra o manager depois de inicia-lo; um manager que termina antes disso
        // fica no monitor e faria o StopService de outro teste esperar para sempre.
        List<IManager> managers = TaskMonitor.getInstance().getManagers();
        synchronized (managers) {
            managers.removeIf(manager -> !manager.isAlive());
        }
    }

    @After
    public void removeProdutos() {
        produtosXml().delete();
    }

    protected static File produtosXml() {
        return new File(TalbeliaConfig.getServicePath(), "produtos.xml");
    }

    /** Muda a chave servico ja carregada de configuration.properties. */
    protected static void setServico(boolean servico) throws Exception {
        Field field = TalbeliaConfig.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty("servico", String.valueOf(servico));
    }

    /** Os elementos de pasta de um produto valido. */
    protected String paths() {
        return element("origem", origem) + element("destino", destino) + element("rejeitado", rejeitado)
                + element("destinoCsv", csv) + element("temp", temp) + element("tempRastreabilidade", rastTemp)
                + element("caminhoLogRastreabilidade", rastLog)
                + element("caminhoRejeitadosRastreabilidade", rastRejeitado)
                + element("rejeitadoCsvRastreabilidade", csvRejeitado);
    }

    protected static String element(String name, File file) {
        return "<" + name + ">" + file.getAbsolutePath() + "</" + name + ">";
    }

    /** Grava produtos.xml com um produto de nome e atributos dados e os elementos informados. */
    protected static void writeProduto(String name, String attributes, String elements) throws IOException {
        String xml = "<produtos><produto nome=\"" + name + "\" " + attributes + ">" + elements
                + "<desempacotar>pdf</desempacotar></produto></produtos>";
        Files.write(produtosXml().toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Roda StartService.main e espera os managers iniciados terminarem. */
    protected static void runOnce() throws InterruptedException {
        StartService.main(new String[0]);
        for (IManager manager : managers()) {
            manager.join(60000);
        }
    }

    protected static List<IManager> managers() {
        List<IManager> managers = TaskMonitor.getInstance().getManagers();
        synchronized (managers) {
            return new ArrayList<>(managers);
        }
    }

    /** Cria um zip com os pares nome, conteudo. */
    protected static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    protected static File log(String thread, String suffix) {
        return new File("logs/" + thread + "/" + thread + suffix + ".log");
    }

    /** O texto gravado no arquivo a partir da posicao dada. */
    protected static String readFrom(File file, long offset) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) Math.max(0, in.length() - offset)];
            in.seek(offset);
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    protected static String[] names(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }
}

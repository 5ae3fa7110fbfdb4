/*
 * Runs the service once and checks the per-thread log files: the main log, a product's log and its
 * separate error log. Each file is read only past the length it had before the run, because the
 * logs folder outlives each test. A second test drives TalbeliaAppender directly with built events
 * to check size-based rollover, once with a configured strategy and once with none.
 */
package br.com.talbelia.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.talbelia.infra.TalbeliaAppender;

import java.io.File;
import java.nio.file.Files;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.message.SimpleMessage;
import org.junit.Test;

/**
 * Logs por thread, com log4j2.xml e TalbeliaAppender.
 */
public class LogTest extends ServiceTestSupport {

    @Test
    public void writesOneLogPerThreadWithErrorsApart() throws Exception {
        // Content that is not a zip makes the product's processing hit a ZipException, which gives
        // the error log something to record.
        Files.write(new File(origem, "quebrado.zip").toPath(), "nao e zip".getBytes("UTF-8"));
        writeProduto("LOGS", "intervalo=\"1\"", paths());
        // Lengths are taken before the run so that readFrom returns only the text this run
        // appended.
        long mainOffset = log("GccDesempacotador", "").length();
        long offset = log("LOGS", "").length();
        long errorOffset = log("LOGS", "Error").length();

        runOnce();

        assertTrue(readFrom(log("GccDesempacotador", ""), mainOffset).contains("Todos os produtos iniciados com sucesso"));
        String product = readFrom(log("LOGS", ""), offset);
        assertTrue(product, product.contains("Iniciando o assinador do produto LOGS"));
        assertTrue(product, product.contains("Movendo arquivo quebrado.zip"));
        String errors = readFrom(log("LOGS", "Error"), errorOffset);
        assertTrue(errors, errors.contains("ZipException"));
        // The error log is expected to hold the failure but none of the informational lines.
        assertFalse(errors, errors.contains("Iniciando o assinador"));
    }

    /** Com a estrategia configurada e sem ela (estrategia padrao). */
    @Test
    public void rollsOverBySize() throws Exception {
        for (String thread : new String[] { "ROLA", "PADRAO" }) {
            // Each thread name gets its own folder under the given path. "PADRAO" passes a null
            // strategy, so the appender must use its default one.
            TalbeliaAppender appender = TalbeliaAppender.createAppender("teste", tmp.getRoot().getPath() + "/", "1 KB",
                    PatternLayout.createDefaultLayout(), thread.equals("PADRAO") ? null
                            : DefaultRolloverStrategy.newBuilder().withConfig(new DefaultConfiguration()).build());
            // With the default layout each event is about 98 bytes: a 97-character message plus a
            // line break. Thirty events therefore come to nearly 3 KB, well past the 1 KB limit.
            for (int i = 0; i < 30; i++) {
                appender.append(Log4jLogEvent.newBuilder().setThreadName(thread).setLevel(Level.INFO)
                        .setMessage(new SimpleMessage(String.format("linha de log %03d %80s", i, "."))).build());
            }

            File folder = new File(tmp.getRoot(), thread);
            // The rolled file, suffixed -1, must exceed 1024 bytes, and the live file must have
            // received the later lines.
            assertTrue(new File(folder, thread + "-1.log").length() > 1024);
            assertTrue(new File(folder, thread + ".log").length() > 0);
        }
    }
}

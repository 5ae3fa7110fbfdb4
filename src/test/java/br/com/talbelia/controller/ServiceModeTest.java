/*
 * Starts and stops the service inside the test JVM through StartService and StopService. With
 * servico true, an idle manager is expected to sit in a timed wait and poll again as soon as it is
 * notified. With servico false, it should end after a poll finds nothing. StopService is expected
 * to leave the monitor count at zero and the manager finished.
 */
package br.com.talbelia.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * Execucao como servico e parada controlada, com StartService e StopService na mesma JVM.
 */
public class ServiceModeTest extends ServiceTestSupport {

    @Test
    public void idleManagerWaitsAndPollsAgainWhenWoken() throws Exception {
        setServico(true);
        writeProduto("SERVICO", "intervalo=\"1\"", paths());
        StartService.main(new String[0]);
        IManager manager = managers().get(0);
        try {
            // A manager in TIMED_WAITING is taken to be idle between polls.
            waitFor(() -> manager.getState() == Thread.State.TIMED_WAITING);
            zip(new File(origem, "depois.zip"), "x.pdf", "X");
            // notify requires holding the manager's monitor, so it is called inside a synchronized
            // block. It cuts the wait short instead of waiting out the interval.
            synchronized (manager) {
                manager.notify();
            }
            waitFor(() -> new File(destino, "depois.zip").exists() && origem.list().length == 0);
            assertTrue(manager.isAlive());
        } finally {
            // Stopping in finally means a failed assertion cannot leave a service manager running
            // into later tests.
            StopService.main(new String[0]);
        }
    }

    @Test
    public void managerEndsWhenNotServiceAndPollFindsNothing() throws Exception {
        writeProduto("UMAVEZ", "intervalo=\"1\"", paths());
        long offset = log("UMAVEZ", "").length();
        StartService.main(new String[0]);
        List<IManager> started = managers();

        for (IManager manager : started) {
            // The join is bounded, so a manager that never ends fails the test after 30 seconds.
            manager.join(30000);
            assertFalse(manager.isAlive());
        }
        String log = readFrom(log("UMAVEZ", ""), offset);
        assertTrue(log, log.contains("Aplicacao nao foi configurada como servico. Encerrando execucao."));
    }

    @Test
    public void stopInterruptsWakesAndWaitsForEveryManager() throws Exception {
        setServico(true);
        writeProduto("PARADA", "intervalo=\"1\"", paths());
        File mainLog = log("GccDesempacotador", "");
        StartService.main(new String[0]);
        IManager manager = managers().get(0);
        waitFor(() -> manager.getState() == Thread.State.TIMED_WAITING);
        // The offset is taken right before stopping so that only the stop's log lines are read.
        long offset = mainLog.length();

        StopService.main(new String[0]);

        assertEquals(0, TaskMonitor.getInstance().getCount());
        manager.join(5000);
        assertFalse(manager.isAlive());
        assertTrue(readFrom(mainLog, offset).contains("Servico parado com sucesso!"));
    }

    /**
     * A single-method interface, so waitFor can take lambdas.
     */
    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds; the assertion fails once the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("condicao nao atingida", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}

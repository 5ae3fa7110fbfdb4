/*
 * Runs the signing loop for one product. It first moves traceability files left in the product's
 * temporary folder into the final traceability folder. It then repeatedly lists the source folder
 * for zip files, or for trigger files mapped to zip names, drops those already in workingFiles,
 * sorts them with OlderFilesComparator and hands them in batches to a fixed-size Pool as
 * TalbeliaService tasks. When a scan finds nothing, it waits for the product interval if
 * configured as a service, otherwise it stops. After the loop it waits for running tasks to finish
 * and unregisters from TaskMonitor.
 */
package br.com.talbelia.domain.model.service;

import br.com.talbelia.controller.IManager;
import br.com.talbelia.controller.Pool;
import br.com.talbelia.controller.TaskMonitor;
import br.com.talbelia.domain.model.OlderFilesComparator;
import br.com.talbelia.domain.model.Product;
import br.com.talbelia.domain.model.filter.ExtensionFilter;
import br.com.talbelia.infra.TalbeliaConfig;
import br.com.talbelia.util.FileManagement;
import br.com.talbelia.util.LogRastreioUtil;
import br.com.talbelia.util.ValidationUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsavel por interagir com a pasta origem do produto e controlar a 
 * quantidade de tarefas de assinatura para o produto.
 */
public class TalbeliaManager extends IManager {
        
        private static final Logger LOGGER = LogManager.getLogger(TalbeliaManager.class.getName());
        /**
         * MILISECONDS and SECONDS together turn the product interval, given in minutes, into
         * milliseconds for wait.
         */
        private static final int MILISECONDS = 1000;
        private static final int SECONDS = 60;
        private static final String ZIP = "zip";
        private static final String TRIGGER = "top";
        /**
         * Anchored at the end so only a trailing "top" is replaced, turning a path such as
         * "/in/a.top" into "/in/a.zip".
         */
        private static final String TRIGGER_REGEX = "top$";
        
        private Product product;
        
        private Pool<TalbeliaService> pool;
        
        /**
         * The same list object is passed to every task and serves as the lock while the source is
         * listed, so files listed here are never put into a second batch while present in it.
         */
        private List<File> workingFiles;
        
        /**
         * Volatile so the flag set by interrupt() on another thread is seen by the loop in run.
         */
        private volatile boolean interrupt;
        
        /**
         * Instancia o talbeliaManager de um produto, que controlara o 
         * envio das tarefas de assinatura do produto.
         * 
         * @param product produto que sera dono das tarefas de assinatura
         */
        public TalbeliaManager(Product product) {
                this.product = product;
        }
        
        /**
         * metodo principal que faz todo o controle da aplicacao.
         */
        @Override
        public void run() {
                LOGGER.info("Iniciando o assinador do produto {}", this.product.getName());
                
                OlderFilesComparator comparator = new OlderFilesComparator();
                
                // For example, an interval of 5 minutes gives 5 * 1000 * 60 = 300000 milliseconds.
                int interval = product.getInterval() * MILISECONDS  * SECONDS;
                
                File source = product.getSource();
                
                File caminhoLogRastreabilidade = null;
                LogRastreioUtil logRastreioUtil = new LogRastreioUtil( product );
                File [] rastTemp = null;
                
                FileFilter filter;
                // In trigger mode only trigger files are listed and each is later mapped to its
                // zip, so a zip is picked up only once its trigger exists.
                if(product.isSearchTrigger()){
                        filter = new ExtensionFilter(TRIGGER);
                } else {
                        filter = new ExtensionFilter(ZIP);
                }                
                
                // Pool and workingFiles are created only here, so they exist only once run has
                // started.
                pool = new Pool<>(product.getThreads());
                workingFiles = new ArrayList<>();
                
                int lotsPerThread = product.getFilePerThread();
                
                // parseBoolean yields false for a missing property or any value other than "true",
                // so by default the manager stops after the first empty scan.
                boolean service = Boolean.parseBoolean( TalbeliaConfig.getProperty( "servico" ) );
                
                LOGGER.debug( "Verificar se e para gerar Rastreabilidade: {} ", logRastreioUtil.isGerarRastreabilidade() );
                
                //atualizacao da pasta temporaria de rastreabilidade
                if( logRastreioUtil.isGerarRastreabilidade() ){
                    caminhoLogRastreabilidade = product.getCaminhoLogRastreabilidade();
                  
                    //verificar se existem arquivos na temp de rastreabilidade,
                    rastTemp = product.getTempRastreabilidade().listFiles();
                    // listFiles returns null when the folder cannot be read; there is then
                    // nothing to recover.
                    if (!ValidationUtil.notNull(rastTemp)) {
                        rastTemp = new File[0];
                    }
                    try {
                        // Non-empty files are copied to the final folder, optionally given a
                        // matching trigger, then deleted; empty files are only deleted. An
                        // IOException ends the loop, leaving the remaining files for the next
                        // start.
                        for (File arquivoRast : rastTemp) {
                            LOGGER.info( "Arquivo de rastreabilidade {} interrompido na geracao, sera salvo na pasta destino {}", arquivoRast.getName(), caminhoLogRastreabilidade );
                            if ( arquivoRast.length() > 0 ) {
                                FileManagement.copy( arquivoRast, caminhoLogRastreabilidade );
                                if ( logRastreioUtil.isTrigger() ) {
                                    // For example, "lote.rast" produces "lote.top" in the final
                                    // traceability folder.
                                    File top = new File( caminhoLogRastreabilidade, arquivoRast.getName().replace( ".rast", ".top" ).replace( ".RAST", ".top" ) );
                                    LogRastreioUtil.criarTop( top );
                                }
                                arquivoRast.delete();
                            } else {
                                LOGGER.info( "Arquivo rast deletado pois nao houve conteudo no processamento" );
                                arquivoRast.delete();
                            }
                        }
                    } catch ( IOException e ) {
                        LOGGER.error("Erro ao movimentar os arquivos da pasta temporaria de rastreabilidade para a pasta final {}", e );
                    }
                }
                
                while (!isInterrupted()) {
                        try {                                
                                List<File> zips = new LinkedList<>();
                                
                                synchronized (workingFiles) {
                                        // Listing and filtering happen under the workingFiles lock
                                        // so the list is not changed between reading the folder
                                        // and removing the files already being processed.
                                        File [] files = source.listFiles( filter );
                                        if (ValidationUtil.notNull(files)) {
                                                if(product.isSearchTrigger()){
                                                        // troca a lista para ter sempre so zips
                                                        zips = getZipFiles(files);
                                                } else {
                                                        zips = new LinkedList<>(Arrays.asList( files ));
                                                }
                                                // removeAll relies on File.equals, which compares
                                                // paths, so trigger-derived zip paths must match the
                                                // paths held by the tasks.
                                                zips.removeAll(workingFiles);
                                        } else {
                                                LOGGER.warn("Nao foi possivel acessar a pasta de origem {}", product.getSource().getAbsolutePath());
                                        }
                                }
                                
                                int size = zips.size();
                                if (size > 0) {
                                        
                                        // Sorted so the oldest files are sent to the pool first.
                                        Collections.sort(zips, comparator);
                                                                                
                                        while (size != 0 && !isInterrupted()) {
                                                
                                                // Batch size is the smaller of lotsPerThread and
                                                // what remains; 7 files with lotsPerThread 3 give
                                                // batches of 3, 3 and 1.
                                                int index = size >= lotsPerThread ? lotsPerThread : size;
                                                
                                                // Copied into a new list because the subList view
                                                // would become invalid once its head elements are
                                                // removed from zips below.
                                                List<File> subList = new ArrayList<>(zips.subList(0, index));
                                                
                                                // remove so os elementos da sublist que estiverem na
                                                // atual
                                                for (int i = 0; i < index; i++) {
                                                        // Removing from the front each time drops exactly
                                                        // the index elements just copied.
                                                        zips.remove(0);
                                                }
                                                
                                                size -= index;
                                                
                                                synchronized (pool) {
                                                        // Each task receives the pool and the shared
                                                        // workingFiles list along with its batch.
                                                        TalbeliaService task = new TalbeliaService(product, subList, pool,
                                                                workingFiles, caminhoLogRastreabilidade);
                                                        // The task is named after this manager's thread
                                                        // name.
                                                        task.setName(getName());
                                                        pool.execute(task);
                                                }
                                        }
                                } else {
                                        
                                        if (service) {
                                                LOGGER.info("Nenhum arquivo para processar na pasta de origem. Entrando em sleep de {} minutos", product.getInterval());
                                                // wait requires holding this object's monitor; it
                                                // returns after the interval or earlier if the
                                                // manager is notified. An interval of 0 makes it
                                                // wait until notified.
                                                synchronized (this) {
                                                        wait(interval);
                                                }
                                        } else {
                                                LOGGER.info("Aplicacao nao foi configurada como servico. Encerrando execucao.");
                                                break;
                                        }
                                }
                                
                        } catch (Exception e) {
                                // Every exception, including an InterruptedException from wait, is
                                // logged and the loop continues; only the interrupt flag or a
                                // non-service empty scan ends it.
                                LOGGER.error("Exception inesperada! {}", e);
                        }
                }
                LOGGER.info("Finalizando as tarefas de assinatura");
                // Polls every three seconds until the pool reports no running tasks, so pending
                // traceability work finishes before the manager unregisters.
                while(pool.getRunningCount() != 0){
                    LOGGER.info( "{} tarefas pendentes", pool.getRunningCount());
                    try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						LOGGER.error("Erro ao aguardar a finalizacao das rastreabilidades");
					}
                }
                // Called last so TaskMonitor still tracks the manager while its tasks are running.
                TaskMonitor.getInstance().removeManager(this);
        }
        
        /**
         * retorna lista de arquivos zip equivalentes a cada arquivo trigger na
         * pasta Source
         * 
         * @param files
         *                listagem dos arquivos na pasta fonte
         * @return lista de arquivos zip
         */
        private List<File> getZipFiles(File [] files) {
                
                // Only the path is derived; whether the matching zip actually exists is not
                // checked here.
                List<File> triggered = new LinkedList<>();
                for (File file : files) {
                        triggered.add(new File(file.getAbsolutePath().replaceAll(TRIGGER_REGEX, ZIP)));
                }
                
                return triggered;
                
        }
        
        /**
         * Interrompe a execucao do TalbeliaManager e nao executara mais nenhuma
         * tarefa de assinatura. As tarefas atuais terminaram normalmente.
         */
        @Override
        public void interrupt() {
                LOGGER.info("Interrompendo execucao do Manager {}", getName());
                // Only sets the flag, without waking a pending wait, so the loop notices it after
                // the current wait ends or between batches.
                this.interrupt = true;
        }
        
        /**
         * Retorna se o {@link TalbeliaManager} foi interrompido.
         */
        @Override
        public boolean isInterrupted() {
                return this.interrupt;
        }
}

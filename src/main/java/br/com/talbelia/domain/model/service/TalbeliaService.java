/*
 * Unpacks and repackages a batch of archive files for one product on its own thread, and writes an
 * optional RAST log of what it processed. For each input file, `run` may first unwrap it through
 * `UnpackService`, then extracts it with `ZipService` into a per-file temporary folder. It splits
 * the entries into CSV files and other documents, rebuilds a zip in the product destination,
 * optionally writes a `.top` trigger, and copies the CSVs to their own folder. A file that fails
 * is moved to the reject folder. The thread shares `workingFiles` and `pool` with its creator: it
 * registers its files on construction and releases both when it ends.
 */
package br.com.talbelia.domain.model.service;

import br.com.bradesco.gcc.api.rastreabilidade.model.xml.Descriptografia;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.Recepcao;
import br.com.bradesco.gcc.api.rastreabilidade.util.RastreabilidadeUtils;
import br.com.talbelia.controller.Pool;
import br.com.talbelia.domain.model.Product;
import br.com.talbelia.domain.model.exception.UnpackServiceException;
import br.com.talbelia.util.FileManagement;
import br.com.talbelia.util.LogRastreioUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TalbeliaService extends Thread
{
    private final static Logger LOGGER = LogManager.getLogger(TalbeliaService.class.getName());
    
    private final static String CSV = "csv";
    /**
     * Case-insensitive and anchored at the end, so "lote.ZIP" becomes "lote.top"; the dot is not
     * part of the match, so only the letters are replaced.
     */
    private final static String ZIP_REGEX = "(?i)zip$";
    private final static String TRIGGER = "top";
    /**
     * Strips the last extension only, e.g. "a.b.zip" gives "a.b"; a name with no dot is left as it
     * is.
     */
    private final static String EXTENSION_LESS_REGEX = "\\.[^.]+$";
    
    private Product product;
    private List<File> files;
    private Pool<TalbeliaService> pool;
    /**
     * List shared with other threads and with the creator; every change to it is made inside
     * `synchronized (workingFiles)`.
     */
    private List<File> workingFiles;
    private File arquivoRast;
    private String nomeArquivoRast;
    private File caminhoLogRastreabilidade;
    /**
     * Stays null when traceability is off or the RAST file could not be opened; the `finally`
     * block in `run` uses that null to skip finalization.
     */
    private FileChannel rastChannel;
    private FileOutputStream fileOut;
    
    /**
     * Registers this batch in `workingFiles` at construction, before the thread starts, so the
     * creator sees these files as taken straight away; `run` removes them again when it ends.
     */
    public TalbeliaService(Product product, List<File> files, Pool<TalbeliaService> pool, List<File> workingFiles, File caminhoLogRastreabilidade)
    {
        this.product = product;
        this.files = files;
        this.pool = pool;
        this.workingFiles = workingFiles;
        synchronized (workingFiles)
        {
            this.workingFiles.addAll(files);
        }
        this.caminhoLogRastreabilidade = caminhoLogRastreabilidade;
    }
    
    @Override
    public void run()
    {
    	LOGGER.info("Iniciando o desempacotador do produto {}", product.getName());
    	
	  	LogRastreioUtil logRastreioUtil = new LogRastreioUtil(product);
	 	
	  	File destination = product.getDestination();
        File csvDestination = product.getCsvDestination();
        File rejected = product.getReject();
        // Each product gets its own temp root, "<name>_desempacotador", and each input file gets a
        // subfolder under it.
        File tmpBase = new File(product.getTemp(), product.getName().concat("_desempacotador"));        
        List<String> unpacks = product.getUnpacks();
        boolean generateTrigger = product.isGenerateTrigger();
        boolean searchTrigger = product.isSearchTrigger();
        boolean unpackZip = product.isUnpackZip();
        
        // Lower-cased here because `getFileExtension` returns lower-case extensions, so `contains`
        // compares like with like.
        unpacks = prepareUnpacks(unpacks);
        
        try
        {
            // Fallback station name, kept when the local host name cannot be resolved.
            String nomeMaquina = "ESTACAO";
            
            try
            {
                InetAddress addr = InetAddress.getLocalHost();
                nomeMaquina = addr.getHostName();
            }
            catch (UnknownHostException e)
            {
                LOGGER.error("Erro ao obter o nome da estacao {}", e);
            }
            
            if (logRastreioUtil.isGerarRastreabilidade())
            {
                // The thread id is passed into the name so that threads running at the same time
                // get different RAST files.
                nomeArquivoRast = RastreabilidadeUtils.getNomeArquivoRast(logRastreioUtil.getFluxoArmazenamento(), nomeMaquina, String.valueOf(getId()));
                arquivoRast = new File(product.getTempRastreabilidade(), nomeArquivoRast);
                // If this throws `FileNotFoundException`, the whole batch is skipped by the outer
                // catch, but the outer `finally` still releases the pool slot and the working
                // files.
                fileOut = new FileOutputStream(arquivoRast);
                rastChannel = fileOut.getChannel();
                LOGGER.info("Criando arquivo RAST '{}'", arquivoRast.getName());
            }
            
            for (File zip : files) {
            	LOGGER.info("Iniciando processamento do arquivo {}", zip.getAbsolutePath());
            	
                // For "lote.zip" the folder is tmpBase/lote; if it cannot be created the file is
                // skipped and stays where it is.
                File tmpdir = new File(tmpBase, zip.getName().replaceAll(EXTENSION_LESS_REGEX, ""));
                
                if (!tmpdir.exists() && !tmpdir.mkdirs()) {
                    LOGGER.error("Nao foi possivel criar a pasta temporaria do zip {}", zip.getName());
                    continue;
                }
                
                try {
                	
                    List<File> toZip = new ArrayList<>();
                    List<File> csvFiles = new ArrayList<>();
                    List<File> documentos = new ArrayList<>();
                    File zipFile = zip;
                    
                    if (unpackZip) {
                        // Writes the unwrapped content under the same name inside tmpdir, so later
                        // name-based steps give the same results as for the original.
                        zipFile = UnpackService.unpack(zip, tmpdir);
                    }
                    
                    List<File> unzipedFiles = ZipService.unzip(zipFile, tmpdir);
                    
                    for (File f : unzipedFiles) {
                        LOGGER.debug("Verificando o arquivo {}", f.getAbsolutePath());
                        
                        String extension = getFileExtension(f);
                        
                        if (unpacks.contains(extension)) {
                        	LOGGER.debug("Desempacotando o arquivo {}", f.getName());
                        	toZip.add(f);
                        }
                        else {
                            toZip.add(f);
                        }
                        
                        // Classification is separate from `toZip`: every entry goes into the new
                        // zip, and each entry also lands in exactly one of `csvFiles` or
                        // `documentos`.
                        if (extension.toLowerCase().equals(CSV)) {
                        	LOGGER.debug("CSV arquivo: {}", f.getAbsoluteFile());
                        	csvFiles.add(f);
                        } else {
                        		documentos.add(f);
                        }
                        
                    }
                    
                    // The rebuilt zip is written before the trigger is created, so the trigger
                    // does not appear until the archive is complete.
                    ZipService.zip(new File(destination, zipFile.getName()), toZip);
                    
                    if (generateTrigger) {
                        File trigger = new File(destination, zipFile.getName().replaceAll(ZIP_REGEX, TRIGGER));
                        LOGGER.debug("Criando trigger {}", trigger.getAbsolutePath());
                        
                        if (!trigger.createNewFile()) {
                            LOGGER.error("Erro ao criar a trigger {}", trigger.getAbsolutePath());
                        }
                    }
	                                        
	                // A failed CSV copy is only logged and does not reject the file.
	                for (File csv : csvFiles) {
	                    try {
	                        FileManagement.copy(csv, csvDestination);
	                    }
	                    catch (IOException e) {
	                        LOGGER.warn("Nao foi possivel copiar o arquivo {} para o diretorio {}. Erro:", csv.getAbsolutePath(), csvDestination.getAbsolutePath(), e.getMessage());
	                    } catch (SecurityException e) {
	                        LOGGER.warn("Nao foi possivel copiar o arquivo {} para o diretorio {}. Erro:", csv.getAbsolutePath(), csvDestination.getAbsolutePath(), e.getMessage());
	                    }
	                }
	                
					LOGGER.debug("Rastreabilidade no servico desempacotador igual: {}", logRastreioUtil.isGerarRastreabilidade());
	                
	                if (logRastreioUtil.isGerarRastreabilidade()) {
										
						// A reception record is written only when a reception service code is set;
						// the decryption record below is always written for each file processed.
						if (logRastreioUtil.getCodigoServicoRecepcao() != 0) {
							
							logRastreioUtil.setEstacaoProcessamento(nomeMaquina);
							Recepcao recepcao = logRastreioUtil.getRecepcao();
							
							rastChannel.write(ByteBuffer.wrap(logRastreioUtil.criar(csvFiles, documentos, recepcao, null, 
																				product.getRejeitadoCsvRastreabilidade()).toString().getBytes()));
						}
						
						Descriptografia descriptografia = new Descriptografia();
						
						rastChannel.write(ByteBuffer.wrap(logRastreioUtil.criar(csvFiles, documentos, descriptografia, nomeMaquina, 
																					product.getRejeitadoCsvRastreabilidade()).toString().getBytes()));
					}
					
					LOGGER.info("Termino do processamento do arquivo {}", zip.getAbsolutePath());
                    
	                // The source file is deleted only after every step above has succeeded; on an
	                // exception it is moved to the reject folder instead.
	                if (!zip.delete()) {
	                	LOGGER.warn("Nao foi possivel deletar o arquivo {}", zip.getAbsolutePath());
	                }
	                
	                if (searchTrigger) {
	                    File trigger = new File(zip.getParent(), zip.getName().replaceAll(ZIP_REGEX, TRIGGER));
	                    
	                    if (!trigger.delete()) {
	                    	LOGGER.warn("Nao foi possivel deletar o arquivo {}", trigger.getAbsolutePath());
	                    }
	                }
                } catch (ZipException e) {
                    
                	// Each handler logs the error and moves the source file, plus its trigger when
                	// `searchTrigger` is set, to the reject folder; processing then goes on with
                	// the next file.
                	LOGGER.error(e);
                    moveToRejected(zip, rejected, searchTrigger); 
                    
                } catch (UnpackServiceException e) {
                    
                	LOGGER.error(e);
                    moveToRejected(zip, rejected, searchTrigger);
                    
                } catch (IOException e) {
                    
                	LOGGER.error(e);
                    moveToRejected(zip, rejected, searchTrigger);
                    
                } catch (SecurityException e) {
                    
                	LOGGER.error(e);
                    moveToRejected(zip, rejected, searchTrigger);
                    
                } catch (Exception e) {
                	
                	LOGGER.error(e);
                	moveToRejected(zip, rejected, searchTrigger);
                	
                } finally {
                    LOGGER.debug("Apagando arquivos temporarios");
                	// Runs on success and on failure; it deletes the entries directly inside
                	// tmpdir and then the folder itself.
                	for (File f : tmpdir.listFiles())
                    {
                        LOGGER.debug("Apagando arquivo {}", f.getName());
                        f.delete();
                    }
                    tmpdir.delete();
                }
            }
            
        }
        catch (FileNotFoundException e) {
            
        	LOGGER.error("Erro ao criar o arquivo RAST '{}'", e);
        	
        }
        finally {
        	
            // Closing the channel before the length check makes sure all written bytes count; a
            // non-empty RAST file is copied out and the temp copy is removed either way.
            if (rastChannel != null) {
                try {
                    rastChannel.close();
                    if (arquivoRast.length() > 0) {
                        FileManagement.copy(arquivoRast, caminhoLogRastreabilidade);
                        if (logRastreioUtil.isTrigger()) {
                            // For "x.rast" the trigger is "x.top", created next to the copied
                            // file.
                            File trigger = new File(caminhoLogRastreabilidade, nomeArquivoRast.replace(".rast", ".top"));
                            LogRastreioUtil.criarTop(trigger);
                        }
                        arquivoRast.delete();
                    }
                    else {
                        LOGGER.info("Arquivo rast deletado pois nao houve conteudo no processamento");
                        arquivoRast.delete();
                    }
                } catch (IOException e) {
                    LOGGER.error("COD XX - Erro ao fechar o arquivo RAST ou ao criar o arquivo TOP {}", e);
                }
            }
        	
            // Done in `finally`, so the pool slot and the working files are freed even when the
            // batch fails.
            synchronized (pool)
            {
                pool.release(this);
            }
            
            synchronized (workingFiles)
            {
                workingFiles.removeAll(files);
            }
        }
        
        
    }
    
    /**
     * Examples: "data.CSV" gives "csv", ".hidden" gives "" because the dot is at index 0, and
     * "name." gives "".
     */
    private String getFileExtension(File file) {
        String fileName = file.getName();
        
        int dotIndex = fileName.lastIndexOf(".");
        return (dotIndex > 0 && dotIndex < (fileName.length())) ? fileName.substring(dotIndex + 1).toLowerCase() : "";
    }
    
    private List<String> prepareUnpacks(List<String> unpacks) {
        List<String> preparedUnpacks = new ArrayList<>(unpacks.size());
        
        for (String s : unpacks) {
            preparedUnpacks.add(s.toLowerCase());
        }
        
        return preparedUnpacks;
    }
    
    /**
     * Move failures are only logged, so the caller continues either way; the trigger is looked up
     * next to the source file using the same name rule as `ZIP_REGEX`.
     */
    private void moveToRejected(File file, File rejectedPath, boolean searchTrigger) throws SecurityException {
    	
        LOGGER.info("Movendo arquivo {} para o diretorio de rejeitados {}", file.getName(), rejectedPath.getAbsolutePath());
        
        try {
            FileManagement.move(file, rejectedPath, true);
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        } catch (SecurityException e) {
            LOGGER.error(e.getMessage());
        }
        
        if (searchTrigger) {
            File top = new File(file.getParent(), file.getName().replaceAll(ZIP_REGEX, TRIGGER));

            LOGGER.info("Movendo arquivo {} para o diretorio de rejeitados {}", top.getName(), rejectedPath.getAbsolutePath());
            
            try {
                FileManagement.move(top, rejectedPath, true);
            } catch (IOException e) {
            	LOGGER.error(e.getMessage());
            } catch (SecurityException e) {
            	LOGGER.error(e.getMessage());
            }
        }
    }
}

/*
 * Wraps zip4j for two jobs: building a deflate-compressed archive from a file list, and extracting
 * an archive into a folder. When extracting, it returns the File path each entry will have.
 */
package br.com.talbelia.domain.model.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class ZipService
{
    private final static Logger LOGGER = LogManager.getLogger(ZipService.class.getName());
    
    /**
     * Uses the highest deflate level and returns the same `File` it was given, so the caller can
     * chain on it.
     */
    public static File zip(File zip, List<File> files) throws ZipException {
    	
        LOGGER.info("Compactando o arquivo {}", zip.getName());
        
    	ZipFile zipFile = new ZipFile(zip);
        ZipParameters parameters = new ZipParameters();
        
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
        
        zipFile.addFiles(new ArrayList<File>(files), parameters);
        
        return zip;
    }
    
    /**
     * Every entry name is checked before extraction starts, so one bad entry stops the archive
     * before anything is written.
     */
    public static List<File> unzip(File zip, File destination) throws ZipException {
    	
        LOGGER.info("Descompactando o arquivo {}", zip.getName());
        
    	ZipFile zipFile = new ZipFile(zip);
        
        List<File> files = new ArrayList<File>();
        
        for (Object object : zipFile.getFileHeaders()) {
            FileHeader header = (FileHeader) object;
            
            files.add(resolveEntry(destination, header.getFileName()));
        }
        
        zipFile.extractAll(destination.getAbsolutePath());
        
        return files;
    }
    
    /**
     * Compares canonical paths. For destination /tmp/x, the name "../y" resolves to /tmp/y, which
     * lacks the "/tmp/x/" prefix, so it is refused. The trailing separator keeps /tmp/xy from
     * counting as inside /tmp/x.
     */
    private static File resolveEntry(File destination, String name) throws ZipException {
        File entry = new File(destination, name);
        try {
            String base = destination.getCanonicalPath();
            String target = entry.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!target.equals(base) && !target.startsWith(prefix)) {
                throw new ZipException("Entrada fora do diretorio de destino: " + name);
            }
        } catch (IOException e) {
            throw new ZipException(e.getMessage());
        }
        return entry;
    }
}

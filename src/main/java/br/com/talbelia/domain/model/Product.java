package br.com.talbelia.domain.model;

import br.com.talbelia.domain.model.validator.Validator;
import br.com.talbelia.util.TalbeliaUtil;

import java.io.File;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class Product.
 */
@XmlRootElement(name = "produto")
public class Product {

    /** Nome do produto. */
    private String name;

    /** Local de origem dos pacotes para processar. */
    private File source;

    /** Local de destino para grava o pacote processado. */
    private File destination;

    /** Local de destino para grava o pacote rejeitado. */
    private File reject;

    /** Local de destino para grava o xml convertido arquivo csv. */
    private File csvDestination;

    /** Local de destino alternativo para arquivos de rastreabilidade. */
    private File tempRastreabilidade;

    /** Local de destino alternativo para arquivos de rastreabilidade rejeitados. */
    private File rejeitadoCsvRastreabilidade;

    /** Local de destino temporario para grava o CSV. */
    private File temp;

    /**
     * validate requires this field to be set. It is bound to the element
     * caminhoLogRastreabilidade.
     */
    private File caminhoLogRastreabilidade;
    
    /**
     * validate requires this field to be set. It is bound to the element
     * caminhoRejeitadosRastreabilidade.
     */
    private File caminhoRejeitadosRastreabilidade;
    
    /** Informa se deve ser gerado o triger. */
    private boolean generateTrigger;

    /** Embute na busca o lookup no triger. */
    private boolean searchTrigger;

    /**
     * Bound to the attribute desempacotaZip, and false when that attribute is absent.
     */
    private boolean unpackZip;

    /**
     * Intervalo para verificar novos documentos a ser processado.
     */
    private int interval;

    /**
     * Bound as an XmlList, so a single desempacotar element holds all its values separated by
     * whitespace. It stays null when the element is absent.
     */
    private List<String> unpacks;

    /** Total de threads para processar o pacote. */
    private int threads = 1;

    /** Total de documento a ser processado por thread. */
    private int filePerThread = 1;

    private int process;

    /**
     * Null when the rastreabilidade element is absent.
     */
    private RastreabilidadeConfig rastreabilidade;

    /**
     * Read as an int from the element niur, and 0 when that element is absent.
     */
    private int niur;

    /**
     * Metodo de validacao das propriedades do Produto.
     */
    public void validate(Validator validator) {
        // Every check reports to the same validator. The caller logs all collected messages only
        // after validate returns.
        validator.that(TalbeliaUtil.isNullOrEmpty(name), "Nome do produto deve ser preenchido"); //$NON-NLS-1$

        // The existence check runs only when that returns true for the null test. The same pattern
        // follows for each path below.
        if (validator.that(TalbeliaUtil.isNull(this.source), "Origem do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.source.exists(), "O caminho de origem nao existe"); //$NON-NLS-1$
        }
        if (validator.that(TalbeliaUtil.isNull(this.destination), "Destino do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.destination.exists(), "O caminho de destino nao existe"); //$NON-NLS-1$
        }
        if (validator.that(TalbeliaUtil.isNull(this.reject), "Rejeitado do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.reject.exists(), "O caminho de rejeitado nao existe"); //$NON-NLS-1$
        }
        if (validator.that(TalbeliaUtil.isNull(this.csvDestination), "destinoCsv do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.csvDestination.exists(), "O caminho de destinoCsv nao existe"); //$NON-NLS-1$
        }
        if (validator.that(TalbeliaUtil.isNull(this.tempRastreabilidade),
                "tempRastreabilidade do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.tempRastreabilidade.exists(), "O caminho de tempRastreabilidade nao existe"); //$NON-NLS-1$
        }
        if (validator.that(TalbeliaUtil.isNull(this.temp), "temp do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.temp.exists(), "O caminho de temp nao existe"); //$NON-NLS-1$
        }

        if (validator.that(TalbeliaUtil.isNull(this.tempRastreabilidade), "tempRastreabilidade do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.tempRastreabilidade.exists(), "O caminho de tempRastreabilidade nao existe"); //$NON-NLS-1$
        }

        if (validator.that(TalbeliaUtil.isNull(this.caminhoRejeitadosRastreabilidade), "caminhoRejeitadosRastreabilidade do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.caminhoRejeitadosRastreabilidade.exists(), "O caminho de caminhoRejeitadosRastreabilidade nao existe"); //$NON-NLS-1$
        }
        
        if (validator.that(TalbeliaUtil.isNull(this.caminhoLogRastreabilidade), "caminhoLogRastreabilidade do produto deve ser preenchido")) { //$NON-NLS-1$
            validator.that(!this.caminhoLogRastreabilidade.exists(), "O caminho de caminhoLogRastreabilidade nao existe"); //$NON-NLS-1$
        }
        
        // Zero and negative values both fail. Because interval starts at 0, the intervalo
        // attribute must always be set.
        validator.that(this.interval <= 0, "O intervalo do produto deve ser maior que zero"); //$NON-NLS-1$
    }

    /**
     * Caminho dos arquivos de rastreabilidade rejeitados.
     * @return {@link File}
     */
    @XmlElement(name = "caminhoRejeitadosRastreabilidade")
    public File getCaminhoRejeitadosRastreabilidade() {
        return caminhoRejeitadosRastreabilidade;
    }

    /**
     * Metodo seta o caminho dos arquivos de rastreabilidade rejeitados.
     * @param caminhoRejeitadosRastreabilidade {@link File}
     */
    public void setCaminhoRejeitadosRastreabilidade(File caminhoRejeitadosRastreabilidade) {
        this.caminhoRejeitadosRastreabilidade = caminhoRejeitadosRastreabilidade;
    }
    
    
    /**
     * Caminho de log da rastreabilidade.
     * @return {@link File}
     */
    @XmlElement(name = "caminhoLogRastreabilidade")
    public File getCaminhoLogRastreabilidade() {
        return caminhoLogRastreabilidade;
    }

    /**
     * Metodo seta o caminho de log da rastreabilidade.
     * @param caminhoLogRastreabilidade {@link File}
     */
    public void setCaminhoLogRastreabilidade(File caminhoLogRastreabilidade) {
        this.caminhoLogRastreabilidade = caminhoLogRastreabilidade;
    }

    /**
     * Metodo seta o caminho de log da rastreabilidade.
     * @param file {@link File}
     */
    public void setFileCaminhoLogRastreabilidade(File file) {
        // Has the same effect as setCaminhoLogRastreabilidade.
        this.caminhoLogRastreabilidade = file;
    }

    /**
     * Caminho de referencia temporario.
     * @return {@link File}
     */
    @XmlElement(name = "temp")
    public File getTemp() {
        return temp;
    }

    /**
     * Metodo seta o caminho de referencia temporario.
     * @param file {@link File}
     */
    public void setTemp(File file) {
        temp = file;
    }

    /**
     * Nome do produto.
     * @return {@link String}
     */
    @XmlAttribute(name = "nome")
    public String getName() {
        return name;
    }

    /**
     * Metodo seta o nome do produto.
     * @param value {@link String}
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Local de origem dos pacotes a ser processado.
     * @return {@link File}
     */
    @XmlElement(name = "origem")
    public File getSource() {
        return source;
    }

    /**
     * Metodo seta o local onde estao os pacotes a ser processado.
     * @param value {@link File}
     */
    public void setSource(File value) {
        source = value;
    }

    /**
     * Local de destino do pacote do produto processado.
     * @return {@link File}
     */
    @XmlElement(name = "destino")
    public File getDestination() {
        return destination;
    }

    /**
     * Metodo seta o local de destino dos pacotes a ser processado.
     * @param value {@link File} com o caminho de destino.
     */
    public void setDestination(File value) {
        destination = value;
    }

    /**
     * Local de destino do pacote rejeitado.
     * @return {@link File}
     */
    @XmlElement(name = "rejeitado")
    public File getReject() {
        return reject;
    }

    /**
     * Metodo seta o local de destino do pacote rejeitado.
     * @param value {@link File}
     */
    public void setReject(File value) {
        reject = value;
    }

    /**
     * Local de destino do xml convertido para arquivado para o formato .csv.
     * @return {@link File}
     */
    @XmlElement(name = "destinoCsv")
    public File getCsvDestination() {
        return csvDestination;
    }

    /**
     * Metodo seta o local de destino do arquivo .csv.
     * @param value {@link File}
     */
    public void setCsvDestination(File value) {
        csvDestination = value;
    }

    /**
     * Tempo para checar se existe novo pacote a ser processado.
     * @return {@link Integer}
     */
    @XmlAttribute(name = "intervalo")
    public int getInterval() {
        // There is no default, so the value is 0 when intervalo is absent, and validate rejects
        // that.
        return interval;
    }

    /**
     * Metodo seta o tempo para checar se existe novo pacote a ser processado.
     * @param value {@link Integer}
     */
    public void setInterval(int value) {
        interval = value;
    }

    /**
     * Informa se deve ser gerado triger.
     * @return {@link Boolean}
     */
    @XmlAttribute(name = "geraTrigger")
    public boolean isGenerateTrigger() {
        return generateTrigger;
    }

    /**
     * Metodo seta se deve ser gerado o triger.
     * @param value {@link Boolean}
     */
    public void setGenerateTrigger(boolean value) {
        generateTrigger = value;
    }

    /**
     * Retorna a propriedade que informa se deve ser adicionado o nome do arquivo
     * zip na busca do triger caso ele exista.
     * @return {@link Boolean}
     */
    @XmlAttribute(name = "buscaTrigger")
    public boolean isSearchTrigger() {
        return searchTrigger;
    }

    /**
     * Metodo seta se deve ser adicionado o nome do arquivo zip a busca do triger
     * caso ele exista.
     * @param value {@link Boolean}
     */
    public void setSearchTrigger(boolean value) {
        searchTrigger = value;
    }

    /**
     * Metodo retorna a propriedade que informa se deve desempacotar o arquivos do
     * zip ou deve desempacotar o proprio zip no seu local de destino.
     * @return {@link Boolean}
     */
    @XmlAttribute(name = "desempacotaZip")
    public boolean isUnpackZip() {
        return unpackZip;
    }

    /**
     * Metodo seta a propriedade que informa se deve desempacotar o arquivos do zip
     * ou deve desempacotar o proprio zip no seu local de destino.
     * @param value {@link Boolean}
     */
    public void setUnpackZip(boolean value) {
        unpackZip = value;
    }

    /**
     * Retorna a lista com a regras personalizadas para o pacote.
     * @return {@link List}
     */
    @XmlList
    @XmlElement(name = "desempacotar")
    public List<String> getUnpacks() {
        return unpacks;
    }

    /**
     * Keeps the given list itself, so later changes made by the caller show through getUnpacks.
     */
    public void setUnpacks(List<String> unpacks) {
        this.unpacks = unpacks;
    }

    /**
     * Total de threads para processar o pacote.
     * @return {@link Integer}
     */
    @XmlAttribute(name = "threads")
    public int getThreads() {
        // The field starts at 1, so a missing threads attribute keeps one thread. validate sets no
        // bound on this value.
        return threads;
    }

    /**
     * Metodo seta o total de threads para processar o pacote.
     * @param value {@link Integer}
     */
    public void setThreads(int value) {
        threads = value;
    }

    /**
     * Total de documento a ser processado por thread.
     * @return {@link Integer}
     */
    @XmlAttribute(name = "arquivosPorThread")
    public int getFilePerThread() {
        // The field starts at 1, so a missing arquivosPorThread attribute keeps one document per
        // thread.
        return filePerThread;
    }

    /**
     * Metodo seta o total de documento a ser processado por thread.
     * @param value {@link Integer}
     */
    public void setFilePerThread(int value) {
        filePerThread = value;
    }

    /**
     * Bound to the attribute processo. It is 0 when absent, and validate places no limit on it.
     */
    @XmlAttribute(name = "processo")
    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    /**
     * Bound to the element niur as a number, not as the structured niur in RastreabilidadeConfig.
     */
    @XmlElement(name = "niur")
    public int getNiur() {
        return niur;
    }

    public void setNiur(int niurCodigo) {
        this.niur = niurCodigo;
    }

    /**
     * Configuracao para geracao do xml de rastreabilidade.
     * @return {@link RastreabilidadeConfig}
     */
    @XmlElement(name = "rastreabilidade")
    public RastreabilidadeConfig getRastreabilidade() {
        return rastreabilidade;
    }

    /**
     * Metodo seta a configuracao de rastreabilidade.
     * @param value {@link RastreabilidadeConfig}
     */
    public void setRastreabilidade(RastreabilidadeConfig value) {
        rastreabilidade = value;
    }

    /**
     * Bound to the element rejeitadoCsvRastreabilidade, and null when that element is absent.
     */
    @XmlElement(name = "rejeitadoCsvRastreabilidade")
    public File getRejeitadoCsvRastreabilidade() {
        return rejeitadoCsvRastreabilidade;
    }

    public void setRejeitadoCsvRastreabilidade(File rejeitadoCsv) {
        this.rejeitadoCsvRastreabilidade = rejeitadoCsv;
    }
    
    /**
     * Bound to the element tempRastreabilidade. validate requires it to be set.
     */
    @XmlElement(name = "tempRastreabilidade")
    public File getTempRastreabilidade() {
        return tempRastreabilidade;
    }

    public void setTempRastreabilidade(File tempRastreabilidade) {
        this.tempRastreabilidade = tempRastreabilidade;
    }

}

/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.model;

import br.com.bradesco.gcc.api.rastreabilidade.exception.RastreabilidadeException;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.Rastreavel;
import br.com.bradesco.gcc.api.rastreabilidade.util.StringUtils;

import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.JAXBContext;

/**
 * Registro de rastreabilidade de um documento, escrito como uma linha separada por ';'.
 */
public class LogRastreio {

    private String nomeFisicoDocumento;
    private String niur;
    private String niurPrincipal;
    private String hash;
    private Rastreavel evento;
    private int fluxoArmazenamento;
    private int numeroProcesso;
    private int bancoCaptura;
    private int bancoProcessamento;
    private int banco;
    private int agenciaCaptura;
    private int agenciaProcessamento;
    private int agencia;
    private long conta;
    private int integridade;
    private int processamento;
    private int situacaoDocumento;
    private String mimetype;
    private int icorDocumento;
    private int cpfCnpj;
    private int filialCnpj;
    private int controleCpfCnpj;
    private Date dataProcessamento;

    /**
     * Verifica se o SHA-256 dos bytes, em hexadecimal, e o hash informado (sem diferenciar
     * maiusculas e minusculas).
     */
    public static boolean verificarIntegridade(byte[] bytes, String hash) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(hash);
    }

    /**
     * Monta a linha do registro, com o evento gravado como XML.
     * @throws RastreabilidadeException quando falta niur, hash ou evento, ou o evento nao pode
     *             ser gravado
     */
    public String obterLinhaCsv() throws RastreabilidadeException {
        if (StringUtils.isNullOrEmpty(niur) || StringUtils.isNullOrEmpty(hash) || evento == null) {
            throw new RastreabilidadeException("Registro sem niur, hash ou evento");
        }
        StringWriter xml = new StringWriter();
        try {
            Marshaller marshaller = JAXBContext.newInstance(evento.getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
            marshaller.marshal(evento, xml);
        } catch (JAXBException e) {
            throw new RastreabilidadeException("Erro ao gravar o evento", e);
        }
        String data = dataProcessamento == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dataProcessamento);
        Object[] campos = { niur, niurPrincipal, nomeFisicoDocumento, hash, fluxoArmazenamento, numeroProcesso,
                bancoCaptura, bancoProcessamento, banco, agenciaCaptura, agenciaProcessamento, agencia, conta,
                cpfCnpj, filialCnpj, controleCpfCnpj, icorDocumento, mimetype, integridade, processamento,
                situacaoDocumento, data, xml };
        StringBuilder linha = new StringBuilder();
        for (Object campo : campos) {
            if (linha.length() > 0) {
                linha.append(';');
            }
            linha.append(campo == null ? "" : campo);
        }
        return linha.toString();
    }

    public void setNomeFisicoDocumento(String nomeFisicoDocumento) {
        this.nomeFisicoDocumento = nomeFisicoDocumento;
    }

    public void setNiur(String niur) {
        this.niur = niur;
    }

    public void setNiurPrincipal(String niurPrincipal) {
        this.niurPrincipal = niurPrincipal;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setEvento(Rastreavel evento) {
        this.evento = evento;
    }

    public void setFluxoArmazenamento(int fluxoArmazenamento) {
        this.fluxoArmazenamento = fluxoArmazenamento;
    }

    public void setNumeroProcesso(int numeroProcesso) {
        this.numeroProcesso = numeroProcesso;
    }

    public void setBancoCaptura(int bancoCaptura) {
        this.bancoCaptura = bancoCaptura;
    }

    public void setBancoProcessamento(int bancoProcessamento) {
        this.bancoProcessamento = bancoProcessamento;
    }

    public void setBanco(int banco) {
        this.banco = banco;
    }

    public void setAgenciaCaptura(int agenciaCaptura) {
        this.agenciaCaptura = agenciaCaptura;
    }

    public void setAgenciaProcessamento(int agenciaProcessamento) {
        this.agenciaProcessamento = agenciaProcessamento;
    }

    public void setAgencia(int agencia) {
        this.agencia = agencia;
    }

    public void setConta(long conta) {
        this.conta = conta;
    }

    public void setIntegridade(int integridade) {
        this.integridade = integridade;
    }

    public void setProcessamento(int processamento) {
        this.processamento = processamento;
    }

    public void setSituacaoDocumento(int situacaoDocumento) {
        this.situacaoDocumento = situacaoDocumento;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setIcorDocumento(int icorDocumento) {
        this.icorDocumento = icorDocumento;
    }

    public void setCpfCnpj(int cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public void setFilialCnpj(int filialCnpj) {
        this.filialCnpj = filialCnpj;
    }

    public void setControleCpfCnpj(int controleCpfCnpj) {
        this.controleCpfCnpj = controleCpfCnpj;
    }

    public void setDataProcessamento(Date dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }
}

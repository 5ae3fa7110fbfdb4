package br.com.talbelia.domain.model;

import br.com.bradesco.gcc.api.rastreabilidade.model.codigo.CodigoRecepcao;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.FixoPosicao;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.adapter.RecepcaoAdapter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The Class RastreabilidadeConfig.
 */
@XmlRootElement(name = "rastreabilidade")
public class RastreabilidadeConfig {

    /** O campo gerar. */
    @XmlAttribute
    private boolean gerar;

    /** O campo mover rastreabilidade. */
    @XmlAttribute
    private boolean moverRastreabilidade;

    /** O campo trigger. */
    @XmlAttribute
    private boolean trigger;

    /** O campo validar integridade. */
    @XmlAttribute
    private boolean validarIntegridade;

    /** O campo niur. */
    @XmlElement(name = "niur")
    private FixoPosicao niur;

    /**
     * An element separate from niur. Like every element in this class, it stays null when absent.
     */
    @XmlElement(name = "niurPrincipal")
    private FixoPosicao niurPrincipal;

    /** O campo hash imagem. */
    @XmlElement(name = "hashImagem")
    private FixoPosicao hashImagem;

    /** O campo codigo fluxo armazenamento. */
    @XmlElement(name = "codigoFluxoArmazenamento")
    private FixoPosicao codigoFluxoArmazenamento;

    /** O campo numero processo. */
    @XmlElement(name = "numeroProcesso")
    private FixoPosicao numeroProcesso;

    /** O campo banco captura. */
    @XmlElement(name = "bancoCaptura")
    private FixoPosicao bancoCaptura;

    /** O campo banco processamento. */
    @XmlElement(name = "bancoProcessamento")
    private FixoPosicao bancoProcessamento;

    /** O campo banco. */
    @XmlElement(name = "banco")
    private FixoPosicao banco;

    /** O campo agencia captura. */
    @XmlElement(name = "agenciaCaptura")
    private FixoPosicao agenciaCaptura;

    /** O campo agencia processamento. */
    @XmlElement(name = "agenciaProcessamento")
    private FixoPosicao agenciaProcessamento;

    /** O campo agencia. */
    @XmlElement(name = "agencia")
    private FixoPosicao agencia;

    /** O campo conta. */
    @XmlElement(name = "conta")
    private FixoPosicao conta;

    /** O campo cpf cnpj. */
    @XmlElement(name = "cpfCnpj")
    private FixoPosicao cpfCnpj;

    /** O campo filial cnpj. */
    @XmlElement(name = "filialCnpj")
    private FixoPosicao filialCnpj;

    /** O campo controle cpf cnpj. */
    @XmlElement(name = "controleCpfCnpj")
    private FixoPosicao controleCpfCnpj;

    /** O campo icor pessoa. */
    @XmlElement(name = "icorPessoa")
    private FixoPosicao icorPessoa;

    /** O campo cmc7. */
    @XmlElement(name = "cmc7")
    private FixoPosicao cmc7;

    /** O campo situacao integridade. */
    @XmlElement(name = "situacaoIntegridade")
    private FixoPosicao situacaoIntegridade;

    /** O campo situacao processamento. */
    @XmlElement(name = "situacaoProcessamento")
    private FixoPosicao situacaoProcessamento;

    /** O campo situacao documento. */
    @XmlElement(name = "situacaoDocumento")
    private FixoPosicao situacaoDocumento;

    /** O campo mime type. */
    @XmlElement(name = "mimeType")
    private FixoPosicao mimeType;

    /**
     * Null when the nomeArquivo element is absent.
     */
    @XmlElement(name = "nomeArquivo")
    private FixoPosicao nomeArquivo;

    @XmlElement(name = "codigoDocumento")
    private FixoPosicao codigoDocumento;

    /**
     * RecepcaoAdapter converts the element text into a CodigoRecepcao when reading and back again
     * when writing.
     */
    @XmlElement(name = "codigoServicoRecepcao")
    @XmlJavaTypeAdapter(RecepcaoAdapter.class)
    private CodigoRecepcao codigoServicoRecepcao;

    /**
     * Kept as the raw element text, with no adapter, and null when absent.
     */
    @XmlElement(name = "codigoServicoAssinatura")
    private String codigoServicoAssinatura;

    /**
     * Retorna se deve ser gerado.
     * @return gerar
     */
    public boolean isGerar() {
        // Annotations sit on the fields, so JAXB writes them directly and no setters exist. The
        // four boolean attributes read false when absent.
        return gerar;
    }

    /**
     * Retorna se deve ser movida a rastreabilidade.
     * @return moverRastreabilidade
     */
    public boolean isMoverRastreabilidade() {
        return moverRastreabilidade;
    }

    /**
     * Retorna se deve ser gerado o trigger.
     * @return trigger
     */
    public boolean isTrigger() {
        return trigger;
    }

    /**
     * Retorna se deve ser validada a integridade.
     * @return validarIntegridade
     */
    public boolean isValidarIntegridade() {
        return validarIntegridade;
    }

    /**
     * Gets the codigo servico assinatura.
     * @return codigoServicoAssinatura
     */
    public String getCodigoServicoAssinatura() {
        return codigoServicoAssinatura;
    }

    /**
     * Gets the niur.
     * @return niur
     */
    public FixoPosicao getNiur() {
        return niur;
    }

    /**
     * Returns null when the configuration has no niurPrincipal element.
     */
    public FixoPosicao getNiurPrincipal() {
        return niurPrincipal;
    }

    /**
     * Gets the hash imagem.
     * @return hashImagem
     */
    public FixoPosicao getHashImagem() {
        return hashImagem;
    }

    /**
     * Gets the codigo fluxo armazenamento.
     * @return codigoFluxoArmazenamento
     */
    public FixoPosicao getCodigoFluxoArmazenamento() {
        return codigoFluxoArmazenamento;
    }

    /**
     * Gets the numero processo.
     * @return numeroProcesso
     */
    public FixoPosicao getNumeroProcesso() {
        return numeroProcesso;
    }

    /**
     * Gets the banco captura.
     * @return bancoCaptura
     */
    public FixoPosicao getBancoCaptura() {
        return bancoCaptura;
    }

    /**
     * Gets the banco processamento.
     * @return bancoProcessamento
     */
    public FixoPosicao getBancoProcessamento() {
        return bancoProcessamento;
    }

    /**
     * Gets the banco.
     * @return banco
     */
    public FixoPosicao getBanco() {
        return banco;
    }

    /**
     * Gets the agencia captura.
     * @return agenciaCaptura
     */
    public FixoPosicao getAgenciaCaptura() {
        return agenciaCaptura;
    }

    /**
     * Gets the agencia processamento.
     * @return agenciaProcessamento
     */
    public FixoPosicao getAgenciaProcessamento() {
        return agenciaProcessamento;
    }

    /**
     * Gets the agencia.
     * @return agencia
     */
    public FixoPosicao getAgencia() {
        return agencia;
    }

    /**
     * Gets the conta.
     * @return conta
     */
    public FixoPosicao getConta() {
        return conta;
    }

    /**
     * Gets the cpf cnpj.
     * @return cpfCnpj
     */
    public FixoPosicao getCpfCnpj() {
        return cpfCnpj;
    }

    /**
     * Gets the filial cnpj.
     * @return filialCnpj
     */
    public FixoPosicao getFilialCnpj() {
        return filialCnpj;
    }

    /**
     * Gets the controle cpf cnpj.
     * @return controleCpfCnpj
     */
    public FixoPosicao getControleCpfCnpj() {
        return controleCpfCnpj;
    }

    /**
     * Gets the icor pessoa.
     * @return icorPessoa
     */
    public FixoPosicao getIcorPessoa() {
        return icorPessoa;
    }

    /**
     * Gets the cmc7.
     * @return cmc7
     */
    public FixoPosicao getCmc7() {
        return cmc7;
    }

    /**
     * Gets the situacao integridade.
     * @return situacaoIntegridade
     */
    public FixoPosicao getSituacaoIntegridade() {
        return situacaoIntegridade;
    }

    /**
     * Gets the nome arquivo.
     * @return nomeArquivo
     */
    public FixoPosicao getNomeArquivo() {
        return nomeArquivo;
    }

    /**
     * Gets the situacao processamento.
     * @return situacaoProcessamento
     */
    public FixoPosicao getSituacaoProcessamento() {
        return situacaoProcessamento;
    }

    /**
     * Gets the situacao documento.
     * @return situacaoDocumento
     */
    public FixoPosicao getSituacaoDocumento() {
        return situacaoDocumento;
    }

    /**
     * Gets the mime type.
     * @return mimeType
     */
    public FixoPosicao getMimeType() {
        return mimeType;
    }

    /**
     * Gets the codigo documento.
     * @return codigoDocumento
     */
    public FixoPosicao getCodigoDocumento() {
        return codigoDocumento;
    }

    /**
     * Gets the codigo servico recepcao.
     * @return codigoServicoRecepcao
     */
    public CodigoRecepcao getCodigoServicoRecepcao() {
        // Holds the value that RecepcaoAdapter produced, or null when the element is absent.
        return codigoServicoRecepcao;
    }

}

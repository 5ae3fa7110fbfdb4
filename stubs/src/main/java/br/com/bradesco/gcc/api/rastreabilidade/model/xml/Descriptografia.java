/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.model.xml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Evento de descriptografia do documento.
 */
@XmlRootElement(name = "descriptografia")
public class Descriptografia extends Rastreavel {
}

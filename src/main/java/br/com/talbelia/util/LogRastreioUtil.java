package br.com.talbelia.util;

import br.com.bradesco.gcc.api.rastreabilidade.exception.RastreabilidadeException;
import br.com.bradesco.gcc.api.rastreabilidade.model.LogRastreio;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.Descriptografia;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.Rastreavel;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.Recepcao;
import br.com.bradesco.gcc.api.rastreabilidade.util.RastreabilidadeUtils;
import br.com.bradesco.gcc.api.rastreabilidade.util.StringUtils;
import br.com.talbelia.domain.model.Product;
import br.com.talbelia.domain.model.RastreabilidadeConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe encarregada pela criação do arquivo CSV para Log Rastreio.
 * 
 */
public class LogRastreioUtil {

	public static final String MIMETYPE_TIFF = "image/tiff";
	public static final String MIMETYPE_JPEG = "image/jpeg";
	private static final Logger logger = LogManager.getLogger(LogRastreioUtil.class.getName());

	public File csv;

	public File zip;

	private Product product;

	private RastreabilidadeConfig rastreabilidade;

	private String estacaoProcessamento;

	/**
	 * Construtor.
	 */
	public LogRastreioUtil(Product product) {
		this.product = product;
		// rastreabilidade stays null when the product has no configuration. Only
		// isGerarRastreabilidade handles that case; the other accessors dereference it directly,
		// so callers should check isGerarRastreabilidade first.
		if (this.product.getRastreabilidade() != null) {
			this.rastreabilidade = this.product.getRastreabilidade();
		}
	}

	/**
	 * 
	 * @return Indica se a rastreabilidade deverá ser gerada. Retorna false
	 *         caso não exista configuração de rastreabilidade.
	 */
	public boolean isGerarRastreabilidade() {
		if (rastreabilidade != null) {
			return this.rastreabilidade.isGerar();
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return Indica se deverá ser usado sistema de Trigger.
	 */
	public boolean isTrigger() {
		return this.rastreabilidade.isTrigger();
	}

	/**
	 * 
	 * @return Indica se a rastreabilidade deverá ser movida para uma pasta.
	 */
	public boolean isMoverRastreabilidade() {
		return this.rastreabilidade.isMoverRastreabilidade();
	}

	/**
	 * 
	 * @return Retorna o fluxo de armazenamento.
	 */
	public int getFluxoArmazenamento() {
		// Always returns the fixed value, even when a CSV position is configured for this field.
		return this.rastreabilidade.getCodigoFluxoArmazenamento().getFixo();
	}

	//
	// CÓDIGO DE SERVIÇO DE RECEPÇÃO
	//

	/**
	 * 
	 * @return Retorna o código de serviço de recepção. Caso não tenha valor
	 *         configurado ou não exista, será retornado zero.
	 */
	public int getCodigoServicoRecepcao() {
		// Returns zero when the receiving service code is not configured.
		if (RastreabilidadeUtils.notNull(this.rastreabilidade.getCodigoServicoRecepcao())) {
			return this.rastreabilidade.getCodigoServicoRecepcao().getValor();
		}
		return 0;
	}

	public Recepcao getRecepcao() {
		Recepcao recepcao = new Recepcao();
		// The station is whatever setEstacaoProcessamento last set, and is null if it was never
		// called.
		recepcao.setCodigoServicoRecepcao(this.rastreabilidade.getCodigoServicoRecepcao());
		recepcao.setEstacaoProcessamento(this.getEstacaoProcessamento());
		return recepcao;
	}

	/**
	 * Método principal para criar linhas do arquivo CSV.
	 * 
	 * @param csvs Lista de arquivos CSV.
	 * @param imagens Lista de imagens do documento.
	 * @param xmlEvento Evento associado a cada registro.
	 * @param nomeEstacao Estação de processamento; se informada, o evento é
	 *            tratado como Descriptografia.
	 * @param pathRejeitadoCsv Diretório onde são criados os arquivos dos CSVs
	 *            rejeitados.
	 * @return As linhas geradas para o CSV.
	 */
	public <T extends Rastreavel> StringBuilder criar(List<File> csvs, List<File> imagens, T xmlEvento, String nomeEstacao, File pathRejeitadoCsv) {
		// Each generated line ends with "\n"; the builder is empty when no line produced a record.
		StringBuilder builder = new StringBuilder();
		for (File csv : csvs) {
			BufferedReader reader = null;
			String linha = "";
			try {
				reader = new BufferedReader(new FileReader(csv));
				// A leitura termina na primeira linha vazia.
				while ((linha = reader.readLine()) != null && StringUtils.notNullOrEmpty(linha)) {
					String[] campos = linha.split(";");
					// Positions in the config are 1-based, so position 3 reads campos[2].
					// String.split drops trailing empty fields, so "a;b;;" yields only two
					// elements. A position past the end throws ArrayIndexOutOfBoundsException,
					// which rejects the whole CSV as GCRA-COD.18.
					String nomeArquivo = campos[this.rastreabilidade.getNomeArquivo().getPosicao() - 1];
					if (StringUtils.isNullOrEmpty(nomeArquivo)) {
						logger.info("GCRA-COD.1 - Na posicao {} nao contem o nome do arquivo no CSV. CSV: {}",
								this.rastreabilidade.getNomeArquivo().getPosicao(), csv.getName());
						continue;
					}
					// Names are matched case-insensitively. Every matching image produces its own
					// line, so duplicate names in imagens produce duplicate lines.
					for (File imagem : imagens) {
						if (imagem.getName().equalsIgnoreCase(nomeArquivo)) {
							byte[] bytesImagem = FileManagement.getBytes(imagem);
							// An empty or unreadable image skips only that image; the CSV is not
							// rejected.
							if (bytesImagem == null || bytesImagem.length == 0) {
								logger.error("GCRA-COD.6 - Documento esta vazio. {}", imagem.getName());
								continue;
							}
							LogRastreio logRastreio = this.criarDados(campos, imagem, xmlEvento, csv.getName(), nomeEstacao);
							// A null record marks the CSV as rejected but the remaining lines are
							// still processed. The marker file may be created once per rejected
							// line. Lines already appended to the builder stay in the result.
							if (logRastreio == null) {
								FileManagement.createFile(new File(pathRejeitadoCsv.getPath(), csv.getName()));
								continue;
							}
							builder.append(logRastreio.obterLinhaCsv()).append("\n");
						}
					}
				}
			} catch (IOException e) {
				// Any of these exceptions stops the rest of this CSV. Lines already appended are
				// kept, and an empty marker with the CSV's name is created in pathRejeitadoCsv.
				logger.error("GCRA-COD.3 - ARQUIVO CSV CORROMPIDO. CSV: {}", csv.getName());
				try {
					FileManagement.createFile(new File(pathRejeitadoCsv.getPath(), csv.getName()));
				} catch (IOException err) {
					logger.error("Erro ao criar o arquivo de erro do rastreabilidade");
				}
			} catch (JAXBException e) {
				logger.error("GCRA-COD.4 - Erro ao gerar o XML de rastreabilidade. CSV: {}", csv.getName());
				try {
					FileManagement.createFile(new File(pathRejeitadoCsv.getPath(), csv.getName()));
				} catch (IOException err) {
					logger.error("Erro ao criar o arquivo de erro do rastreabilidade");
				}
			} catch (NoSuchAlgorithmException e) {
				logger.error("GCRA-COD.5 - Erro ao obter os bytes da imagem. CSV: {}", csv.getName());
				try {
					FileManagement.createFile(new File(pathRejeitadoCsv.getPath(), csv.getName()));
				} catch (IOException err) {
					logger.error("Erro ao criar o arquivo de erro do rastreabilidade");
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.error(
						"GCRA-COD.18 - Quantidade de posicoes do csv nao estao batendo com o que foi configurado no XML de rastreabilidade. Erro: {}. CSV: {}",
						e.getMessage(), csv.getName());
				try {
					FileManagement.createFile(new File(pathRejeitadoCsv.getPath(), csv.getName()));
				} catch (IOException err) {
					logger.error("Erro ao criar o arquivo de erro do rastreabilidade");
				}
			} catch (NumberFormatException e) {
				logger.error("Campo numerico do CSV vazio ou invalido. Erro: {}. CSV: {}", e.getMessage(), csv.getName());
				try {
					FileManagement.createFile(new File(pathRejeitadoCsv.getPath(), csv.getName()));
				} catch (IOException err) {
					logger.error("Erro ao criar o arquivo de erro do rastreabilidade");
				}
			} catch (RastreabilidadeException e) {
				logger.debug("Path do rejeitado do CSV Rastreabilidade: {}", pathRejeitadoCsv.getPath());
				logger.error("GCRA-COD.19 - Erro ao obter linha para criar o csv de rastreabilidade.");
				try {
					FileManagement.createFile(new File(pathRejeitadoCsv.getPath(), csv.getName()));
				} catch (IOException err) {
					logger.error("Erro ao criar o arquivo de erro do rastreabilidade");
				}
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {}
			}
		}
		return builder;
	}

	/**
	 * Monta a string contendo todos os campos da linha do arquivo CSV do Log
	 * Rastreio.
	 * 
	 * @param campos Campos da linha do CSV.
	 * @param imagem Imagem do documento.
	 * @param xmlEvento Evento associado ao registro.
	 * @param nomeCsv Nome do arquivo CSV.
	 * @param estacao Estação de processamento.
	 * @return O registro montado, ou null se algum campo obrigatório estiver
	 *         vazio.
	 * @throws JAXBException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public <T extends Rastreavel> LogRastreio criarDados(String[] campos, File imagem, T xmlEvento, String nomeCsv, String estacao)
			throws JAXBException, NoSuchAlgorithmException, IOException {
		LogRastreio logRastreio = new LogRastreio();
		logRastreio.setNomeFisicoDocumento(imagem.getName());
		String niur = campos[this.rastreabilidade.getNiur().getPosicao() - 1];
		if (StringUtils.isNullOrEmpty(niur)) {
			logger.info("GCRA-COD.7 - Campo NIUR do arquivo CSV esta vazio. CSV: {}", nomeCsv);
			return null;
		}
		logRastreio.setNiur(niur);
		logRastreio.setNiurPrincipal(campos[this.rastreabilidade.getNiurPrincipal().getPosicao() - 1]);
		String hash = campos[this.rastreabilidade.getHashImagem().getPosicao() - 1];
		if (StringUtils.isNullOrEmpty(hash)) {
			logger.info("GCRA-COD.8 - Campo HASH da imagem do arquivo CSV esta vazio. CSV: {}", nomeCsv);
			return null;
		}
		logRastreio.setHash(hash);

		Descriptografia descriptografia = null;
		if (TalbeliaUtil.notNullOrEmpty(estacao)) {
			// When a station is given, xmlEvento must be a Descriptografia or the cast throws
			// ClassCastException. The station is written onto the caller's event object, so every
			// record sharing that event carries it.
			descriptografia = Descriptografia.class.cast(xmlEvento);
			descriptografia.setEstacaoProcessamento(estacao);
		}

		if (descriptografia != null) {
			logRastreio.setEvento(descriptografia);
		} else {
			logRastreio.setEvento(xmlEvento);
		}
		// Campos com posição configurada são lidos do CSV; os demais recebem o valor fixo da tag.
		if (this.rastreabilidade.getCodigoFluxoArmazenamento().getPosicao() > 0) {
			String codigoFluxoArmazenamento = campos[this.rastreabilidade.getCodigoFluxoArmazenamento().getPosicao() - 1];
			if (StringUtils.isNullOrEmpty(codigoFluxoArmazenamento)) {
				logger.info("GCRA-COD.9 - Campo Codigo Fluxo de Armazenamento do arquivo CSV esta vazio. CSV: {}", nomeCsv);
				return null;
			}
			logRastreio.setFluxoArmazenamento(Integer.parseInt(codigoFluxoArmazenamento));
		} else {
			if (RastreabilidadeUtils.isNull(this.rastreabilidade.getCodigoFluxoArmazenamento().getFixo())) {
				logger.info("GCRA-COD.9 - Campo Codigo Fluxo de Armazenamento fixo esta vazio");
				return null;
			}
			logRastreio.setFluxoArmazenamento(this.rastreabilidade.getCodigoFluxoArmazenamento().getFixo());
		}
		if (this.rastreabilidade.getNumeroProcesso().getPosicao() > 0) {
			String numeroProcesso = campos[this.rastreabilidade.getNumeroProcesso().getPosicao() - 1];
			if (StringUtils.isNullOrEmpty(numeroProcesso)) {
				logger.info("GCRA-COD.10 - Campo numero do Processo do arquivo CSV esta vazio. CSV: {}", nomeCsv);
				return null;
			}
			logRastreio.setNumeroProcesso(Integer.parseInt(numeroProcesso));
		} else {
			if (RastreabilidadeUtils.isNull(this.rastreabilidade.getNumeroProcesso().getFixo())) {
				logger.info("GCRA-COD.10 - Campo numero do Processo fixo esta vazio");
				return null;
			}
			logRastreio.setNumeroProcesso(this.rastreabilidade.getNumeroProcesso().getFixo());
		}
		if (this.rastreabilidade.getBancoCaptura().getPosicao() > 0) {
			String bancoCaptura = campos[this.rastreabilidade.getBancoCaptura().getPosicao() - 1];
			if (StringUtils.isNullOrEmpty(bancoCaptura)) {
				logger.info("GCRA-COD.11 - Campo Banco Captura do arquivo CSV esta vazio. CSV: {}", nomeCsv);
				return null;
			}
			logRastreio.setBancoCaptura(Integer.parseInt(bancoCaptura));
		} else {
			if (RastreabilidadeUtils.isNull(this.rastreabilidade.getBancoCaptura().getFixo())) {
				logger.info("GCRA-COD.11 - Campo Banco Captura fixo esta vazio");
				return null;
			}
			logRastreio.setBancoCaptura(this.rastreabilidade.getBancoCaptura().getFixo());
		}

		if (this.rastreabilidade.getBancoProcessamento().getPosicao() > 0) {
			String bancoProcessamento = campos[this.rastreabilidade.getBancoProcessamento().getPosicao() - 1];
			if (StringUtils.isNullOrEmpty(bancoProcessamento)) {
				logger.info("GCRA-COD.12 - Campo Banco Processamento do arquivo CSV esta vazio. CSV: {}", nomeCsv);
				return null;
			}
			logRastreio.setBancoProcessamento(Integer.parseInt(bancoProcessamento));
		} else {
			if (RastreabilidadeUtils.isNull(this.rastreabilidade.getBancoProcessamento().getFixo())) {
				logger.info("GCRA-COD.12 - Campo Banco Processamento fixo esta vazio");
				return null;
			}
			logRastreio.setBancoProcessamento(this.rastreabilidade.getBancoProcessamento().getFixo());
		}

		// Banco is always read from the CSV, with no fixed fallback and no empty check. An empty
		// or non-numeric field throws NumberFormatException, which rejects the whole CSV in criar.
		logRastreio.setBanco(Integer.parseInt(campos[this.rastreabilidade.getBanco().getPosicao() - 1]));

		if (this.rastreabilidade.getAgenciaCaptura().getPosicao() > 0) {
			String agenciaCaptura = campos[this.rastreabilidade.getAgenciaCaptura().getPosicao() - 1];
			if (StringUtils.isNullOrEmpty(agenciaCaptura)) {
				logger.info("GCRA-COD.13 - Campo agencia Captura do arquivo CSV esta vazio. CSV: {}", nomeCsv);
				return null;
			}
			logRastreio.setAgenciaCaptura(Integer.parseInt(agenciaCaptura));
		} else {
			if (RastreabilidadeUtils.isNull(this.rastreabilidade.getAgenciaCaptura().getFixo())) {
				logger.info("GCRA-COD.13 - Campo agencia Captura fixo esta vazio");
				return null;
			}
			logRastreio.setAgenciaCaptura(this.rastreabilidade.getAgenciaCaptura().getFixo());
		}
		if (this.rastreabilidade.getAgenciaProcessamento().getPosicao() > 0) {
			String agenciaProcessamento = campos[this.rastreabilidade.getAgenciaProcessamento().getPosicao() - 1];
			if (StringUtils.isNullOrEmpty(agenciaProcessamento)) {
				logger.info("GCRA-COD.14 - Campo agencia Processamento do arquivo CSV esta vazio. CSV: {}", nomeCsv);
				return null;
			}
			logRastreio.setAgenciaProcessamento(Integer.parseInt(agenciaProcessamento));
		} else {
			if (RastreabilidadeUtils.isNull(this.rastreabilidade.getAgenciaProcessamento().getFixo())) {
				logger.info("GCRA-COD.14 - Campo agencia Processamento fixo esta vazio");
				return null;
			}
			logRastreio.setAgenciaProcessamento(this.rastreabilidade.getAgenciaProcessamento().getFixo());
		}

		// Agencia, conta and the document code are also always read from the CSV, without the
		// empty-field check the other fields have.
		logRastreio.setAgencia(Integer.parseInt(campos[this.rastreabilidade.getAgencia().getPosicao() - 1]));
		logRastreio.setConta(Long.parseLong(campos[this.rastreabilidade.getConta().getPosicao() - 1]));
		// Validar integridade da imagem.
		byte[] bytes = FileManagement.getBytes(imagem);
		// Integrity is 1 when the image bytes match the hash from the CSV and 0 otherwise. When
		// validation is off, the configured fixed value is used as is.
		if (this.rastreabilidade.isValidarIntegridade()) {
			if (LogRastreio.verificarIntegridade(bytes, hash)) {
				logRastreio.setIntegridade(1);
			} else {
				logRastreio.setIntegridade(0);
			}
		} else {
			logRastreio.setIntegridade(this.rastreabilidade.getSituacaoIntegridade().getFixo());
		}
		// Escrever processamento.
		if (RastreabilidadeUtils.isNull(this.rastreabilidade.getSituacaoProcessamento().getFixo())) {
			logger.info("GCRA-COD.15 - Campo Situacao Processamento fixo esta vazio");
			return null;
		}
		logRastreio.setProcessamento(this.rastreabilidade.getSituacaoProcessamento().getFixo());

		if (this.rastreabilidade.getSituacaoDocumento().getPosicao() > 0) {
			String situacaoDocumento = campos[this.rastreabilidade.getSituacaoDocumento().getPosicao() - 1];
			if (StringUtils.isNullOrEmpty(situacaoDocumento)) {
				logger.info("GCRA-COD.16 - Campo situacaoDocumento do arquivo CSV esta vazio. CSV: {}", nomeCsv);
				return null;
			}
			logRastreio.setSituacaoDocumento(Integer.parseInt(situacaoDocumento));
		} else {
			if (RastreabilidadeUtils.isNull(this.rastreabilidade.getSituacaoDocumento().getFixo())) {
				logger.info("GCRA-COD.16 - Campo situacaoDocumento fixo esta vazio");
				return null;
			}
			logRastreio.setSituacaoDocumento(this.rastreabilidade.getSituacaoDocumento().getFixo());
		}
		String mimeType = campos[this.rastreabilidade.getMimeType().getPosicao() - 1];
		if (StringUtils.isNullOrEmpty(mimeType)) {
			logger.info("GCRA-COD.17 - Campo MimeType do arquivo CSV esta vazio. CSV: {}", nomeCsv);
			return null;
		}
		logRastreio.setMimetype(mimeType);
		logRastreio.setIcorDocumento(Integer.parseInt(campos[this.rastreabilidade.getCodigoDocumento().getPosicao() - 1]));

		/*
		 * Se as posições de CPF/CNPJ, filial e controle forem iguais, o
		 * documento vem completo em um único campo e é separado conforme o tipo
		 * de pessoa (3 = jurídica). Caso contrário, cada parte vem em um campo
		 * próprio.
		 */
		Integer icorPessoa = new Integer(campos[this.rastreabilidade.getIcorPessoa().getPosicao() - 1]);
		Integer posicaoCpfCnpj = this.rastreabilidade.getCpfCnpj().getPosicao();
		Integer posicaoFilial = this.rastreabilidade.getFilialCnpj().getPosicao();
		Integer posicaoControle = this.rastreabilidade.getControleCpfCnpj().getPosicao();
		String cpfCnpj = campos[posicaoCpfCnpj - 1];
		// The separate-field branch is used whenever any one of the three positions differs. All
		// three positions must be equal for the single-field split by person type.
		if (!posicaoCpfCnpj.equals(posicaoFilial) || !posicaoCpfCnpj.equals(posicaoControle)) {
			Integer filial = Integer.parseInt(campos[posicaoFilial - 1]);
			Integer controle = Integer.parseInt(campos[posicaoControle - 1]);
			logRastreio.setCpfCnpj(Integer.parseInt(cpfCnpj));
			if (filial != null) {
				logRastreio.setFilialCnpj(filial);
			}
			logRastreio.setControleCpfCnpj(controle);
		} else {
			if (RastreabilidadeUtils.notNull(icorPessoa)) {
				if (icorPessoa.equals(3)) {
					pessoaJuridica(cpfCnpj, logRastreio);
				} else {
					pessoaFisica(cpfCnpj, logRastreio);
				}
			}
		}
		// The processing date is when the record is built, not a value from the CSV.
		logRastreio.setDataProcessamento(new Date());
		return logRastreio;
	}

	/**
	 * Pads to 11 digits, then splits into a 9-digit base and a 2-digit check. For example,
	 * "1234567890" becomes "01234567890", giving base 12345678 and check 90.
	 */
	private static void pessoaFisica(String cpfCnpj, LogRastreio logRastreio) {
		cpfCnpj = StringUtils.padLeft(cpfCnpj, 11, '0');
		logRastreio.setCpfCnpj(Integer.parseInt(cpfCnpj.substring(0, 9)));
		logRastreio.setControleCpfCnpj(Integer.parseInt(cpfCnpj.substring(9, 11)));
	}

	/**
	 * Pads to 14 digits, then splits into an 8-digit base, a 4-digit branch and a 2-digit check.
	 * For example, "12345678000195" gives base 12345678, branch 1 and check 95.
	 */
	private static void pessoaJuridica(String cpfCnpj, LogRastreio logRastreio) {
		cpfCnpj = StringUtils.padLeft(cpfCnpj, 14, '0');
		logRastreio.setCpfCnpj(Integer.parseInt(cpfCnpj.substring(0, 8)));
		logRastreio.setFilialCnpj(Integer.parseInt(cpfCnpj.substring(8, 12)));
		logRastreio.setControleCpfCnpj(Integer.parseInt(cpfCnpj.substring(12, 14)));
	}

	/**
	 * Escreve o conteudo bytes no arquivo RAST indicado.
	 * 
	 * @param bytes bytes da imagem
	 * @param fileDest arquivo destino a ser copiado os bytes
	 * @throws IOException erro ao gravar o arquivo RAST
	 */
	public static void criarRast(byte[] bytes, File fileDest) throws IOException {
		FileOutputStream fileOutputStream = null;
		try {
			// An existing file at fileDest is overwritten. Write errors are logged and rethrown.
			fileOutputStream = new FileOutputStream(fileDest);
			fileOutputStream.write(bytes);
		} catch (IOException e) {
			logger.error("Erro ao criar o arquivo RAST!");
			throw e;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cria o arquivo TOP indicado.
	 * 
	 * @param file O arquivo TOP.
	 * @return true se o arquivo foi criado.
	 * @throws IOException
	 */
	public static boolean criarTop(File file) throws IOException {
		// Returns false when the file already exists, and its content is left unchanged.
		return file.createNewFile();
	}

	/**
	 * Seta a estação do processamento.
	 * 
	 * @param estacaoProcessamento O nome da estação de processamento.
	 */
	public void setEstacaoProcessamento(String estacaoProcessamento) {
		this.estacaoProcessamento = estacaoProcessamento;
	}

	/**
	 * Retorna o nome da estação de procesamento.
	 */
	public String getEstacaoProcessamento() {
		return this.estacaoProcessamento;
	}
}

/*
 * Covers desempacotaZip, where each source file is expected to be a CMS SignedData envelope whose
 * content is a zip. A signed package should be unwrapped and repacked, while a plain zip is
 * rejected. A last test mixes a broken zip and a zip whose entry climbs out of its folder with a
 * good one. It expects the two bad archives and their triggers to be rejected, the good one
 * delivered, and no extracted file left anywhere under the temporary root.
 */
package br.com.talbelia.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.zip.ZipFile;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;

/**
 * Pacotes assinados e pacotes rejeitados.
 */
public class UnpackRejectTest extends ServiceTestSupport {

    @Test
    public void unpacksSignedPackageBeforeRepacking() throws Exception {
        // The inner zip holds a PDF and its CSV; only the signed bytes are placed in the source
        // folder.
        byte[] inner = Files.readAllBytes(zip(tmp.newFile("inner.zip"), "doc.pdf", "PDF", "doc.csv", "doc.pdf;1").toPath());
        Files.write(new File(origem, "assinado.zip").toPath(), sign(inner));
        writeProduto("ASSINADO", "intervalo=\"1\" desempacotaZip=\"true\"", paths());

        runOnce();

        assertEquals(0, origem.list().length);
        try (ZipFile repacked = new ZipFile(new File(destino, "assinado.zip"))) {
            assertNotNull(repacked.getEntry("doc.pdf"));
            assertNotNull(repacked.getEntry("doc.csv"));
        }
        // After unwrapping, the CSV is also copied to the CSV folder.
        assertArrayEquals(new String[] { "doc.csv" }, names(csv));
    }

    @Test
    public void rejectsPackageThatIsNotSignedData() throws Exception {
        zip(new File(origem, "nao_assinado.zip"), "doc.pdf", "PDF");
        writeProduto("NAOASSINADO", "intervalo=\"1\" desempacotaZip=\"true\"", paths());

        runOnce();

        // A plain zip is not SignedData, so it goes to the rejected folder and nothing reaches the
        // destination.
        assertArrayEquals(new String[] { "nao_assinado.zip" }, names(rejeitado));
        assertEquals(0, destino.list().length);
    }

    @Test
    public void rejectsBrokenAndEscapingZipsAndGoesOnWithTheBatch() throws Exception {
        Files.write(new File(origem, "quebrado.zip").toPath(), "nao e zip".getBytes("UTF-8"));
        // "../fora.txt" resolves outside the extraction folder, while the valid ok.pdf sits in the
        // same archive.
        zip(new File(origem, "fuga.zip"), "ok.pdf", "OK", "../fora.txt", "fora");
        zip(new File(origem, "bom.zip"), "bom.pdf", "BOM");
        // buscaTrigger is on, so each zip needs its .top file to be taken.
        for (String name : new String[] { "quebrado", "fuga", "bom" }) {
            new File(origem, name + ".top").createNewFile();
        }
        writeProduto("REJEITA", "intervalo=\"1\" arquivosPorThread=\"3\" buscaTrigger=\"true\"", paths());

        runOnce();

        // Triggers follow their zips into the rejected folder, and the bad archives do not stop
        // bom.zip from being processed in the same batch.
        assertArrayEquals(new String[] { "fuga.top", "fuga.zip", "quebrado.top", "quebrado.zip" }, names(rejeitado));
        assertArrayEquals(new String[] { "bom.zip" }, names(destino));
        assertEquals(0, origem.list().length);
        // Neither the escaping entry nor ok.pdf may remain anywhere under the temporary root, so a
        // rejected archive must leave no partial extraction.
        assertEquals(0, Files.walk(tmp.getRoot().toPath()).filter(p -> p.endsWith("fora.txt") || p.endsWith("ok.pdf")).count());
    }

    /** Envelope CMS SignedData com o conteudo anexado, assinado por um certificado proprio. */
    private static byte[] sign(byte[] content) throws Exception {
        // A fresh RSA key pair is made on each call. The certificate is self-issued, with issuer
        // and subject both CN=teste, and is valid for 86400000 ms, which is one day.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate());
        X500Name name = new X500Name("CN=teste");
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
                new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic()).build(signer);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(signer, cert));
        // Passing true encapsulates the content in the envelope, so the package carries the zip it
        // signs.
        return generator.generate(new CMSProcessableByteArray(content), true).getEncoded();
    }
}

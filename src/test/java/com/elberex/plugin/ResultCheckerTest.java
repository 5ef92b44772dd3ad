/*
 * Checks that ResultChecker verifies an Alipay result string against the Alipay public key held in
 * PartnerConfig. Setup makes a new RSA pair for each test and installs the public half as
 * RSA_ALIPAY_PUBLIC. The answer helper signs one text with the private half but embeds another, so
 * a test can make the signed content and the carried content match or differ.
 */
package com.elberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultCheckerTest {
    private static final String ORDER = "partner=\"2088\"&seller_id=\"s\"&out_trade_no=\"o1\"&total_fee=\"6.0\"&success=\"true\"";
    private KeyPair alipayKeys;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        alipayKeys = generator.generateKeyPair();
        // RSA_ALIPAY_PUBLIC is a static field, so each test replaces it before any checker is
        // built; the value is Base64 of the X.509-encoded public key.
        PartnerConfig.RSA_ALIPAY_PUBLIC = Base64.getEncoder().encodeToString(alipayKeys.getPublic().getEncoded());
    }

    private String answer(String content, String signedContent) throws Exception {
        // SHA1withRSA over the UTF-8 bytes of signedContent, which is the scheme the checker is
        // expected to verify with.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(alipayKeys.getPrivate());
        signature.update(signedContent.getBytes("UTF-8"));
        String sign = Base64.getEncoder().encodeToString(signature.sign());
        // Status 9000 and an empty memo; the result braces hold the order fields, then sign_type
        // and the Base64 signature, each value in quotes.
        return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
    }

    @Test
    public void acceptsAnAnswerSignedByAlipay() throws Exception {
        ResultChecker checker = new ResultChecker(answer(ORDER, ORDER));
        assertEquals(ResultChecker.RESULT_CHECK_SIGN_SUCCEED, checker.checkSign());
        assertTrue(checker.isPayOK());
    }

    @Test
    public void rejectsAnAnswerWhoseSignatureDoesNotMatch() throws Exception {
        // Only total_fee changes, from 6.0 to 0.1, in the carried text while the signature covers
        // the original, so both the sign check and isPayOK must fail.
        ResultChecker checker = new ResultChecker(answer(ORDER.replace("6.0", "0.1"), ORDER));
        assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, checker.checkSign());
        assertFalse(checker.isPayOK());
    }
}

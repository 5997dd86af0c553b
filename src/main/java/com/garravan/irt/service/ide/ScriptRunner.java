package com.garravan.irt.service.ide;

import com.garravan.irt.common.dto.ide.ScriptTestingData;
import com.garravan.irt.common.exception.ApplicationException;
import com.sap.gateway.ip.core.customdev.util.Message;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XsltTransformer;

/**
 * Runs a script on a message locally, as Cloud Integration would: a Groovy function on the script API's Message, an
 * XSLT mapping (Saxon) on the body with the headers and properties as stylesheet parameters.
 */
final class ScriptRunner {

    private ScriptRunner() {
    }

    /**
     * @return the message the function returned (the message it got when it returned none)
     */
    static ScriptTestingData runGroovyFunction(String script, String functionName, ScriptTestingData input) {
        Message message = new Message();
        message.setBody(input.getBody());
        message.setHeaders(new LinkedHashMap<>(input.getHeaders()));
        message.setProperties(new LinkedHashMap<>(input.getProperties()));
        try {
            Script parsedScript = new GroovyShell(ScriptRunner.class.getClassLoader()).parse(script);
            Object result = parsedScript.invokeMethod(functionName, new Object[]{message});
            Message output = result instanceof Message ? (Message) result : message;
            ScriptTestingData outputData = new ScriptTestingData();
            outputData.setBody(output.getBody(String.class));
            outputData.setHeaders(toStrings(output.getHeaders()));
            outputData.setProperties(toStrings(output.getProperties()));
            return outputData;
        } catch (Exception ex) {
            throw new ApplicationException("Script failed: " + ex.getMessage(), ex);
        }
    }

    /**
     * @return the transformed body with the headers and properties of the input
     */
    static ScriptTestingData runXsltMapping(String stylesheet, ScriptTestingData input) {
        Processor processor = new Processor(false);
        try {
            XsltTransformer transformer = processor.newXsltCompiler().compile(new StreamSource(new StringReader(stylesheet))).load();
            Map<String, String> parameters = new LinkedHashMap<>(input.getHeaders());
            parameters.putAll(input.getProperties());
            parameters.forEach((name, value) -> transformer.setParameter(new QName(name), new XdmAtomicValue(value)));
            transformer.setSource(new StreamSource(new StringReader(input.getBody() == null ? "" : input.getBody())));
            StringWriter body = new StringWriter();
            transformer.setDestination(processor.newSerializer(body));
            transformer.transform();
            ScriptTestingData output = new ScriptTestingData();
            output.setBody(body.toString());
            output.setHeaders(new LinkedHashMap<>(input.getHeaders()));
            output.setProperties(new LinkedHashMap<>(input.getProperties()));
            return output;
        } catch (SaxonApiException ex) {
            throw new ApplicationException("XSLT mapping failed: " + ex.getMessage(), ex);
        }
    }

    private static Map<String, String> toStrings(Map<String, Object> values) {
        Map<String, String> strings = new LinkedHashMap<>();
        values.forEach((name, value) -> strings.put(name, value == null ? null : value instanceof byte[]
            ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value)));
        return strings;
    }
}

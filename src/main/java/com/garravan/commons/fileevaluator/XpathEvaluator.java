/*
 * Evaluates XPath expressions against XML byte payloads with Saxon, reads single values out of
 * them, and rewrites payloads through an XSLT template. Each evaluation parses the payload with a
 * SAX reader that has external entities and external DTD loading turned off. It then collects the
 * prefixed namespace bindings found on the document's elements, declares them on a fresh compiler,
 * and compiles the expression with the parsed document as context. eval first rewrites element
 * steps into wildcard steps with name() or local-name() predicates;
 * getValueUsingExpressionFromPayload uses the expression as given. No parsed document or compiled
 * expression is kept between calls; only the Processor is shared.
 */
package com.garravan.commons.fileevaluator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathExecutable;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XpathEvaluator extends AbstractEvaluator implements Evaluator {

    private static final Logger log = LoggerFactory.getLogger(XpathEvaluator.class);

    /**
     * Captures the step separator, the prefix and the local name of a prefixed element step, so
     * "//ns:Order" gives "//", "ns" and "Order".
     */
    private static final Pattern NS_ELEMENT_WITH_PREFIX_PATTERN = Pattern.compile("(/|//)(\\w+):([\\w-_.]+)");

    /**
     * Matches an unprefixed step; the lookahead rejects a name followed by "(", so function steps
     * such as "/text()" or "/count(" are not rewritten.
     */
    private static final Pattern NS_ELEMENT_WITHOUT_PREFIX_PATTERN = Pattern.compile("(/|//)([\\w-_.]+)(?![\\w-]*\\()");

    /**
     * Each alternative covers a fragment holding a quoted literal: an attribute comparison, a
     * "()=" or ".=" comparison, or a contains, starts-with, ends-with or matches call.
     * normalizeXPath hides these behind placeholders, so in "contains(.,'a/b')" the "/b" inside
     * the quotes is not rewritten.
     */
    private static final Pattern FUNCTION_PATTERN = Pattern.compile("@\\w+\\s*=\\s*(?:'[^']*'|\"[^\"]*\")|" +
            "([a-zA-Z0-9_-]+)?\\(\\)\\s*=\\s*['\"].*?['\"]" + // for example, 'xxx()="yyy"' or '//My-Element()="yyy"' and other derivatives
            "|\\s*\\.\\s*=\\s*['\"].*?['\"]" + // for example ".="yyy"' and other derivatives
            "|contains\\((text\\(\\)|[^,]+),\\s*['\"].*?['\"]\\)" + // for example, 'contains(xxx,"yyy")' or 'contains(.,"yyy")' and other derivatives
            "|starts-with\\((text\\(\\)|[^,]+),\\s*['\"].*?['\"]\\)" + // for example, 'starts-with(xxx,"yyy")' or 'starts-with(.,"yyy")' and other derivatives
            "|ends-with\\((text\\(\\)|[^,]+),\\s*['\"].*?['\"]\\)" + // for example, 'ends-with(xxx,"yyy")' or 'ends-with(.,"yyy")' and other derivatives
            "|matches\\((text\\(\\)|[^,]+),\\s*['\"].*?['\"]\\)");  // for example, 'matches(xxx,"yyy")' or 'matches(.,"yyy")' and other derivatives

    private static final String TEXT_FUNCTION = "/text()";

    /**
     * The processor outlives each call; every call builds its own document builder and compiler
     * from it.
     */
    private final Processor processor;

    /**
     * Lets callers supply a configured Saxon processor; the no-arg constructor creates a default
     * one instead.
     */
    public XpathEvaluator(Processor processor) {
        this.processor = processor;
    }

    public XpathEvaluator() {
        this.processor = new Processor();
    }

    @Override
    public boolean eval(String expression, byte[] payload) {
        try {
            // The normalized form is stored back, so the result log and the warning show what was
            // actually compiled, provided normalization itself did not throw.
            expression = normalizeXPath(expression);
            XPathSelector selector = createXPathSelector(expression, payload);

            // The effective boolean value is true for a non-empty node sequence and false for an
            // empty one; a boolean result is returned as is.
            boolean matches = selector.effectiveBooleanValue();
            logResult(matches, expression);
            return matches;
        } catch (Exception e) {
            log.warn("Error evaluating expression: {}", expression);
            log.trace("Detailed error stacktrace:", e);
            return false;
        }
    }

    public String getValueUsingExpressionFromPayload(String expression, byte[] payload) {
        try {
            // Unlike eval, the expression is not normalized, so prefixed steps rely on the
            // namespaces declared from the payload.
            XPathSelector selector = createXPathSelector(expression, payload);
            // No match returns null; when several items match, only the string value of the first
            // is returned.
            if (!selector.iterator().hasNext()) {
                return null;
            }

            return selector.iterator().next().getStringValue();
        } catch (Exception e) {
            log.warn("Error retrieving value from payload using expression: {}", expression);
            log.trace("Detailed error stacktrace:", e);
            return null;
        }
    }

    public byte[] updatePayloadWithIFlowUrlUsingExpression(
            String xpathExpression,
            String updateXslScript,
            String newValue,
            byte[] payload
    ) throws Exception {
        log.debug("#updatePayloadWithIFlowUrlUsingExpression: xpathExpression={}, newValue={}", xpathExpression, newValue);
        TransformerFactory factory = new TransformerFactoryImpl();
        // The template's format specifiers receive the escaped expression first and the escaped
        // value second, so a literal percent sign in the template must be written as %%.
        Transformer transformer = factory.newTransformer(new StreamSource(new StringReader(String.format(updateXslScript, escapeXml(xpathExpression), escapeXml(newValue)))));
        SAXSource source = createSecureSource(payload);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        StreamResult result = new StreamResult(byteArrayOutputStream);
        // Unlike the two read methods, failures here propagate to the caller.
        transformer.transform(source, result);

        return byteArrayOutputStream.toByteArray();
    }

    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Ampersand is replaced first so that the entities added by the later replacements are not
        // escaped again; "a<b&c" becomes "a&lt;b&amp;c". A null value stays null, which
        // String.format then renders as the text "null".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    public String normalizeXPath(String expression) {
        // A trailing "/text()" is cut off before rewriting and appended unchanged at the end.
        boolean hasTextFunction = expression.endsWith(TEXT_FUNCTION);
        StringBuilder expressionBuilder = new StringBuilder(hasTextFunction ? expression.substring(0, expression.length() - TEXT_FUNCTION.length()) : expression);

        Map<String, String> functionPlaceholders = new HashMap<>();

        Matcher functionMatcher = FUNCTION_PATTERN.matcher(expressionBuilder);
        String placeholderTemplate = "FUNC_PLACEHOLDER_%d";
        int count = 0;
        // Each replacement shifts offsets, so the matcher is reset on the edited builder and scans
        // again from the start. The placeholders are numbered FUNC_PLACEHOLDER_0,
        // FUNC_PLACEHOLDER_1 and so on, and their text matches none of the alternatives.
        while (functionMatcher.find()) {
            String matchedFunction = functionMatcher.group();
            String placeholder = String.format(placeholderTemplate, count++);
            functionPlaceholders.put(placeholder, matchedFunction);
            expressionBuilder.replace(functionMatcher.start(), functionMatcher.end(), placeholder);
            functionMatcher.reset(expressionBuilder);
        }

        Matcher prefixMatcher = NS_ELEMENT_WITH_PREFIX_PATTERN.matcher(expressionBuilder);
        String normalizedExpression = prefixMatcher.replaceAll("$1*[name()='$2:$3']");

        Matcher noPrefixMatcher = NS_ELEMENT_WITHOUT_PREFIX_PATTERN.matcher(normalizedExpression);
        normalizedExpression = noPrefixMatcher.replaceAll("$1*[local-name()='$2']");

        // Puts each hidden fragment back verbatim into the rewritten text.
        for (Map.Entry<String, String> entry : functionPlaceholders.entrySet()) {
            normalizedExpression = normalizedExpression.replace(entry.getKey(), entry.getValue());
        }

        return hasTextFunction ? normalizedExpression + TEXT_FUNCTION : normalizedExpression;
    }

    private Map<String, String> extractNamespaces(XPathCompiler compiler, XdmNode document) throws SaxonApiException {
        Map<String, String> namespaces = new HashMap<>();
        XPathExecutable executable = compiler.compile("//*");
        XPathSelector selector = executable.load();
        selector.setContextItem(document);
        XdmSequenceIterator iterator = selector.iterator();
        while (iterator.hasNext()) {
            XdmItem xdmItem = iterator.next();
            XdmNode node = (XdmNode) xdmItem;
            XdmSequenceIterator iterator1 = node.axisIterator(Axis.NAMESPACE);
            while (iterator1.hasNext()) {
                XdmNode namespaceNode = (XdmNode) iterator1.next();
                String prefix = namespaceNode.getNodeName() != null ? namespaceNode.getNodeName().getLocalName() : "";
                String uri = namespaceNode.getStringValue();
                // The default namespace has an empty prefix and is skipped; only prefixed bindings
                // are returned.
                if (prefix.isEmpty()) {
                    continue;
                }
                // When a prefix is bound to different URIs on different elements, the binding met
                // last in document order wins.
                namespaces.put(prefix, uri);
            }
        }
        return namespaces;
    }

    private XPathSelector createXPathSelector(String expression, byte[] payload)
            throws SaxonApiException, ParserConfigurationException, SAXException {
        // A fresh builder and compiler per call keep namespace declarations from one payload out
        // of the next.
        DocumentBuilder builder = processor.newDocumentBuilder();
        XPathCompiler compiler = processor.newXPathCompiler();

        XdmNode document = builder.build(createSecureSource(payload));

        Map<String, String> namespaces = extractNamespaces(compiler, document);

        // Declarations must come before compile; otherwise a prefix in the expression that is
        // bound only in the payload fails to resolve.
        namespaces.forEach(compiler::declareNamespace);

        XPathExecutable executable = compiler.compile(expression);
        XPathSelector selector = executable.load();
        // The document node is the context item, so relative expressions start at the root.
        selector.setContextItem(document);

        return selector;
    }

    // Parses the payload without resolving external entities or loading external DTDs
    private static SAXSource createSecureSource(byte[] payload) throws ParserConfigurationException, SAXException {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // Namespace awareness lets Saxon see the prefixes and URIs that extractNamespaces reads
        // back.
        parserFactory.setNamespaceAware(true);
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        XMLReader reader = parserFactory.newSAXParser().getXMLReader();
        return new SAXSource(reader, new InputSource(new ByteArrayInputStream(payload)));
    }
}

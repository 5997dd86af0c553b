package com.garravan.diff.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DiffHelperTest {

    private final DiffHelper diffHelper = DiffHelper.createDefault();

    private static byte[] bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    private static List<String> lines(List<DiffLine> diffLines) {
        return diffLines.stream().map(line -> line.getDiffType() + " " + line.getData()).collect(Collectors.toList());
    }

    private static List<String> ignore(String... items) {
        return new ArrayList<>(List.of(items));
    }

    @Test
    void xmlRepeatedElementsAreMatchedByIdentificationRule() {
        String oldVersion = "<ns0:Order xmlns:ns0=\"urn:shop\"><Id>1</Id><Item><Sku>A</Sku><Qty>1</Qty></Item>"
            + "<Item><Sku>B</Sku><Qty>2</Qty></Item><Note>x</Note></ns0:Order>";
        String newVersion = "<ns0:Order xmlns:ns0=\"urn:shop\"><Id>2</Id><Item><Sku>B</Sku><Qty>3</Qty></Item>"
            + "<Item><Sku>A</Sku><Qty>4</Qty></Item><Extra/></ns0:Order>";

        DiffReport byKey = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.XML, null,
            null, List.of(new CollectionItemIdentificationRule("/ns0:Order/Item", "Sku")));

        assertEquals(FileType.XML, byKey.getFileType());
        assertEquals(List.of("NONE <ns0:Order xmlns:ns0=\"urn:shop\">", "CHANGED <Id>1</Id>",
            "NONE <Item>", "NONE <Sku>A</Sku>", "CHANGED <Qty>1</Qty>", "NONE </Item>",
            "NONE <Item>", "NONE <Sku>B</Sku>", "CHANGED <Qty>2</Qty>", "NONE </Item>",
            "DELETED <Note>x</Note>", "NONE </ns0:Order>"), lines(byKey.getOldVersionDiffLines()));
        assertTrue(lines(byKey.getNewVersionDiffLines()).containsAll(List.of("NONE <Sku>B</Sku>", "CHANGED <Qty>3</Qty>",
            "CREATED <Extra/>")));
        assertEquals("/ns0:Order/Item/Qty", byKey.getOldVersionDiffLines().get(4).getPath());

        // without the rule the unmatched items are paired in order of occurrence: A with B
        DiffReport inOrder = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.XML);
        assertTrue(lines(inOrder.getOldVersionDiffLines()).contains("CHANGED <Sku>A</Sku>"));
    }

    @Test
    void xmlChildrenInDifferentNestedNamespacesDiffer() {
        DiffReport report = diffHelper.compareAndBuildReport(bytes("<r><a:x xmlns:a=\"urn:1\">1</a:x></r>"),
            bytes("<r><b:x xmlns:b=\"urn:2\">1</b:x></r>"), FileType.XML);

        assertEquals("DELETED <a:x xmlns:a=\"urn:1\">1</a:x>", lines(report.getOldVersionDiffLines()).get(1));
    }

    @Test
    void xmlIgnoredXPathsWithOptionsAndComparisonParameters() {
        String oldVersion = "<a x=\"1\"><Name>abc</Name><Code>x</Code><Date>2020</Date><Opt/><Text> t </Text></a>";
        String newVersion = "<a x=\"2\"><Name>ABC</Name><Code>y</Code><Date>2021</Date><Text>t</Text></a>";
        List<String> itemIgnore = ignore("/a/Name{{case-insensitive}}", "/a/Code{{case-insensitive}}", "/a/Date",
            "/a/Opt{{empty-missing}}");

        DiffReport report = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.XML, itemIgnore);

        assertEquals(List.of("CHANGED <a x=\"1\">", "IGNORED <Name>abc</Name>", "CHANGED <Code>x</Code>",
            "IGNORED <Date>2020</Date>", "IGNORED <Opt/>", "CHANGED <Text> t </Text>", "CHANGED </a>"),
            lines(report.getOldVersionDiffLines()));
        assertEquals(itemIgnore, report.getItemIgnore());

        ComparisonParameters parameters = new ComparisonParameters();
        parameters.setTrimWhitespacesInXml(true);
        parameters.setIgnoreXmlAttributes(true);
        assertEquals(List.of("IGNORED <a x=\"1\">", "IGNORED <Name>abc</Name>", "CHANGED <Code>x</Code>",
            "IGNORED <Date>2020</Date>", "IGNORED <Opt/>", "NONE <Text>t</Text>", "IGNORED </a>"),
            lines(diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.XML, itemIgnore, parameters)
                .getOldVersionDiffLines()));
    }

    @Test
    void jsonFieldsAndArrayItemsAreCompared() {
        DiffReport report = diffHelper.compareAndBuildReport(
            bytes("{\"a\":1,\"b\":[1,2,{\"c\":\"x\"}],\"d\":{\"e\":true},\"g\":0}"),
            bytes("{\"a\":2,\"b\":[2,3,{\"c\":\"y\"}],\"d\":{\"e\":true},\"f\":null}"), FileType.JSON);

        assertEquals(List.of("NONE {", "CHANGED \"a\" : 1,", "NONE \"b\" : [", "DELETED 1,", "NONE 2,", "NONE {",
            "CHANGED \"c\" : \"x\"", "NONE }", "NONE ],", "NONE \"d\" : {", "NONE \"e\" : true", "NONE },",
            "DELETED \"g\" : 0", "NONE }"), lines(report.getOldVersionDiffLines()));
        assertTrue(lines(report.getNewVersionDiffLines()).containsAll(List.of("CHANGED \"a\" : 2,", "CREATED 3,",
            "CHANGED \"c\" : \"y\"", "CREATED \"f\" : null")));
        assertEquals("/b/c", report.getOldVersionDiffLines().get(6).getPath());
    }

    @Test
    void jsonDocumentOnlyInNewVersionIsCreated() {
        DiffReport objectReport = diffHelper.compareAndBuildReport(null, bytes("{\"a\":1}"), FileType.JSON);
        DiffReport arrayReport = diffHelper.compareAndBuildReport(new byte[0], bytes("[1]"), FileType.JSON);

        assertTrue(objectReport.getOldVersionDiffLines().isEmpty());
        assertEquals(List.of("CREATED {", "CREATED \"a\" : 1", "CREATED }"), lines(objectReport.getNewVersionDiffLines()));
        assertEquals(List.of("CREATED [", "CREATED 1", "CREATED ]"), lines(arrayReport.getNewVersionDiffLines()));
    }

    @Test
    void textBlocksAreComparedAndIgnoredByRangeOrSubstring() {
        byte[] oldVersion = bytes("Order 4711 from 2020-01-01 shipped");
        byte[] newVersion = bytes("Order 4712 from 2021-02-02 shipped by air");

        DiffReport report = diffHelper.compareAndBuildReport(oldVersion, newVersion, FileType.TEXT);
        assertEquals(List.of("NONE Order 471", "CHANGED 1", "NONE  from 202", "CHANGED 0", "NONE -0", "CHANGED 1",
            "NONE -0", "CHANGED 1", "NONE  shipped"), lines(report.getOldVersionDiffLines()));
        assertEquals("CREATED  by air", lines(report.getNewVersionDiffLines()).get(9));
        assertEquals(35, report.getNewVersionDiffLines().get(9).getNumber());

        DiffReport ignored = diffHelper.compareAndBuildReport(oldVersion, newVersion, FileType.TEXT,
            ignore("[#10-#7]", "by air", "2020-01-01", "2021-02-02"));
        assertEquals(List.of("NONE Order ", "IGNORED 4711", "NONE  from ", "IGNORED 2020-01-01", "NONE  shipped"),
            lines(ignored.getOldVersionDiffLines()));
        assertEquals("IGNORED by air", lines(ignored.getNewVersionDiffLines()).get(6));
    }

    @Test
    void textDifferingInTheLastCharacterIsCompared() {
        DiffReport report = diffHelper.compareAndBuildReport(bytes("AB"), bytes("AC"), FileType.TEXT);

        assertEquals(List.of("NONE A", "CHANGED B"), lines(report.getOldVersionDiffLines()));
    }

    @Test
    void binaryBytesAreComparedInHexWithPrintableCharacters() {
        byte[] oldVersion = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'A', 'B', 'C', 1, 2};
        byte[] newVersion = {'A', 'X', 'C', 1, 2, 3};

        DiffReport report = diffHelper.compareAndBuildReport(oldVersion, newVersion, FileType.BINARY);

        assertEquals(FileType.BINARY, report.getFileType());
        assertEquals(List.of("IGNORED EFBBBF", "NONE 41", "CHANGED 42", "NONE 430102"), lines(report.getOldVersionDiffLines()));
        assertEquals(List.of("NONE 41", "CHANGED 58", "NONE 430102", "CREATED 03"), lines(report.getNewVersionDiffLines()));
        DiffLine changed = report.getNewVersionDiffLines().get(1);
        assertEquals("X", changed.getTextRepresentation());
        assertEquals(2, changed.getNumber());
        assertEquals("C..", report.getNewVersionDiffLines().get(2).getTextRepresentation());

        DiffReport ignored = diffHelper.compareAndBuildReport(oldVersion, newVersion, FileType.BINARY, ignore("58"));
        assertEquals("IGNORED 58", lines(ignored.getNewVersionDiffLines()).get(1));
    }

    @Test
    void binaryDifferingInTheLastByteIsCompared() {
        DiffReport report = diffHelper.compareAndBuildReport(bytes("AB"), bytes("AC"), FileType.BINARY);

        assertEquals(List.of("NONE 41", "CHANGED 42"), lines(report.getOldVersionDiffLines()));
    }

    @Test
    void binaryIgnoreRangeCountsBytes() {
        DiffReport report = diffHelper.compareAndBuildReport(bytes("ABCD"), bytes("AXYZ"), FileType.BINARY, ignore("[#3-#6]"));

        assertEquals(List.of("NONE 41", "CHANGED 42", "IGNORED 4344"), lines(report.getOldVersionDiffLines()));
        assertEquals(List.of("NONE 41", "CHANGED 58", "IGNORED 595A"), lines(report.getNewVersionDiffLines()));
    }

    @Test
    void rangeIgnoredOnAnEmptyVersionAndUnmodifiableIgnoreList() {
        DiffReport text = diffHelper.compareAndBuildReport(new byte[0], bytes("abc"), FileType.TEXT, ignore("[#1-#2]"));
        DiffReport binary = diffHelper.compareAndBuildReport(new byte[0], bytes("abc"), FileType.BINARY, List.of("[#1-#2]"));

        assertEquals(List.of("IGNORED ab", "CREATED c"), lines(text.getNewVersionDiffLines()));
        assertEquals(List.of("IGNORED 6162", "CREATED 63"), lines(binary.getNewVersionDiffLines()));
    }

    @Test
    void binaryDefaultBomEntryIsAddedOnce() {
        DiffReport report = diffHelper.compareAndBuildReport(bytes("ABCD"), bytes("ABXD"), FileType.BINARY, ignore("41"));

        assertEquals(List.of("41", "EFBBBF"), report.getItemIgnore());
    }

    @Test
    void edifactMessagesAreMatchedByKeyAndIgnoreRulesApplied() {
        String oldVersion = "UNA:+.? 'UNB+UNOC:3+SENDER+RECEIVER+200101:1200+1'"
            + "UNH+1+ORDERS:D:96A:UN'BGM+220+PO1'DTM+137:20200101:102'UNT+4+1'"
            + "UNH+2+ORDERS:D:96A:UN'BGM+220+PO2'UNT+3+2'UNZ+2+1'";
        String newVersion = "UNA:+.? 'UNB+UNOC:3+SENDER+RECEIVER+200102:1200+1'"
            + "UNH+2+ORDERS:D:96A:UN'BGM+220+PO2'UNT+3+2'"
            + "UNH+1+ORDERS:D:96A:UN'BGM+220+po1'DTM+137:20200101:102'UNT+4+1'"
            + "UNH+3+ORDERS:D:96A:UN'UNT+2+3'UNZ+3+1'";

        DiffReport report = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.EDIFACT);

        assertEquals(List.of("NONE UNA:+.? ", "CHANGED UNB+UNOC:3+SENDER+RECEIVER+200101:1200+1",
            "NONE UNH+1+ORDERS:D:96A:UN", "CHANGED BGM+220+PO1", "NONE DTM+137:20200101:102", "NONE UNT+4+1",
            "NONE UNH+2+ORDERS:D:96A:UN", "NONE BGM+220+PO2", "NONE UNT+3+2", "CHANGED UNZ+2+1"),
            lines(report.getOldVersionDiffLines()));
        assertEquals(List.of("CREATED UNH+3+ORDERS:D:96A:UN", "CREATED UNT+2+3"), lines(report.getNewVersionDiffLines()).subList(9, 11));
        DiffLine changed = report.getNewVersionDiffLines().get(6);
        assertEquals("BGM", changed.getPath());
        assertEquals("+", changed.getDataSeparator());
        assertEquals(report.getOldVersionDiffLines().get(3).getId(), changed.getTargetId());

        DiffReport ignored = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.EDIFACT,
            ignore("UNB[3][0]", "BGM[1|case-insensitive]", "UNZ"));
        assertEquals(List.of("IGNORED UNB+UNOC:3+SENDER+RECEIVER+200101:1200+1", "IGNORED BGM+220+PO1", "IGNORED UNZ+2+1"),
            List.of(lines(ignored.getOldVersionDiffLines()).get(1), lines(ignored.getOldVersionDiffLines()).get(3),
                lines(ignored.getOldVersionDiffLines()).get(9)));

        // the time component of UNB is not covered; an option or a rule that can't be read ignores nothing
        String laterTime = newVersion.replace("200102:1200", "200101:1300");
        DiffReport notIgnored = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(laterTime), FileType.EDIFACT,
            ignore("UNB[3][0]", "BGM[1|no-such-option]", "UNZ[a]"));
        assertEquals("CHANGED UNB+UNOC:3+SENDER+RECEIVER+200101:1200+1", lines(notIgnored.getOldVersionDiffLines()).get(1));
        assertEquals("CHANGED BGM+220+PO1", lines(notIgnored.getOldVersionDiffLines()).get(3));
        assertEquals("CHANGED UNZ+2+1", lines(notIgnored.getOldVersionDiffLines()).get(9));
    }

    @Test
    void x12GroupsAreMatchedByCorrelationKey() {
        String header = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *200101*1200*U*00401*000000001*0*P*>~";
        String purchaseOrder = "GS*PO*S*R*20200101*1200*%s*X*004010~ST*850*0001~BEG*00*SA*PO1**20200101~SE*3*0001~GE*1*%<s~";
        String invoice = "GS*IN*S*R*20200101*1200*%s*X*004010~ST*810*0002~BIG*20200101*INV1~SE*3*0002~GE*1*%<s~";
        String oldVersion = header + String.format(purchaseOrder, "1") + String.format(invoice, "2") + "IEA*2*000000001~";
        String newVersion = header + String.format(invoice, "7") + String.format(purchaseOrder, "8") + "IEA*2*000000001~";

        // by default the groups are matched by their control numbers (GE[1]): none of them match
        DiffReport byControlNumber = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.X12);
        assertEquals("DELETED BEG*00*SA*PO1**20200101", lines(byControlNumber.getOldVersionDiffLines()).get(3));
        assertEquals("CREATED BIG*20200101*INV1", lines(byControlNumber.getNewVersionDiffLines()).get(3));

        ComparisonParameters parameters = new ComparisonParameters();
        parameters.setGroupCorrelationKey("GS[0]");
        DiffReport byFunctionalId = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.X12, parameters);
        assertEquals(List.of("NONE ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *200101*1200*U*00401*000000001*0*P*>",
            "CHANGED GS*PO*S*R*20200101*1200*1*X*004010", "NONE ST*850*0001", "NONE BEG*00*SA*PO1**20200101", "NONE SE*3*0001",
            "CHANGED GE*1*1", "CHANGED GS*IN*S*R*20200101*1200*2*X*004010", "NONE ST*810*0002", "NONE BIG*20200101*INV1",
            "NONE SE*3*0002", "CHANGED GE*1*2", "NONE IEA*2*000000001"), lines(byFunctionalId.getOldVersionDiffLines()));
    }

    @Test
    void tradacomsSegmentsAreComparedWithFormatOption() {
        String oldVersion = "STX=ANA:1+5000000000000:SENDER+5010000000000:RECEIVER+200101:120000+REF1'"
            + "MHD=1+ORDERS:9'CLO=12.50+SHOP'MTR=3'END=1'";
        String newVersion = oldVersion.replace("CLO=12.50+SHOP", "CLO=12.5+STORE");

        assertEquals("CHANGED CLO=12.50+SHOP", lines(diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion),
            FileType.TRADACOMS, ignore("CLO[0|%.2f]")).getOldVersionDiffLines()).get(2));
        assertEquals("IGNORED CLO=12.50+SHOP", lines(diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion),
            FileType.TRADACOMS, ignore("CLO[0|%.2f]", "CLO[1]")).getOldVersionDiffLines()).get(2));
    }

    @Test
    void edifactEscapedReleaseCharacterIsKept() {
        String oldVersion = "UNB+UNOC:3+S+R+200101:1200+1'UNH+1+ORDERS:D:96A:UN'FTX+AAA+++10?? off'UNT+3+1'UNZ+1+1'";
        String newVersion = oldVersion.replace("10?? off", "10?+ off");

        DiffReport report = diffHelper.compareAndBuildReport(bytes(oldVersion), bytes(newVersion), FileType.EDIFACT);

        assertEquals("CHANGED FTX+AAA+++10?? off", lines(report.getOldVersionDiffLines()).get(2));

        String releasedTerminator = oldVersion.replace("10?? off", "Joe?'s 10??");
        DiffReport same = diffHelper.compareAndBuildReport(bytes(releasedTerminator), bytes(releasedTerminator), FileType.EDIFACT);
        assertEquals(List.of("NONE FTX+AAA+++Joe?'s 10??", "NONE UNT+3+1"), lines(same.getOldVersionDiffLines()).subList(2, 4));
    }
}

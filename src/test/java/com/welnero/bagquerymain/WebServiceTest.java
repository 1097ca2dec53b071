/*
 * Calls the SOAP wrappers MyWebService and WebService_bhsdb directly against one server that all
 * tests share, started once before them and stopped after. Replies come back as strings whose rows
 * are joined by "[M]", so the tests split on that to count rows.
 */
package com.welnero.bagquerymain;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The public SOAP calls that no screen reaches, against the stand-in server. */
public class WebServiceTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.server(TestSupport.DATA);
        // Points WebService_bhsdb at the host given by the bagquery.host system property before
        // any call is made.
        WebService_bhsdb.initip(System.getProperty("bagquery.host"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getBagsInfoWithNoFilterAnswersEveryBag() {
        String[] bags = MyWebService.getBagsInfo("", "", "", "", "", "").split("\\[M\\]");
        assertEquals(5, bags.length);
        // Fields follow bags.txt in StubServer: bagid|fltnr|fltdt|depttm|arvcd|psrname|sta.
        assertEquals("0781234501|CA1501|2020-06-17|08:30|PEK|ZHANG/SAN|n正常", bags[0]);
    }

    @Test
    public void getBagTraceInfo1AnswersTheBagsTraceByTime() {
        // The server keeps only the date part of the flight date and returns each matching row
        // from its time field on, joined by "//" and sorted by time.
        String[] trace = WebService_bhsdb.getBagTraceInfo1("0781234504", "MU5102", "2020-06-18 00:00:00").split("\\[M\\]");
        assertEquals(2, trace.length);
        assertEquals("2020-06-18 12:00:00//FlightEvent//Flightdata CREATED//目的地:SHA,STD 14:05", trace[0]);
    }

    @Test
    public void filtersNarrowGetBagsInfo() {
        // Filters match without regard to case: "sha" matches the destination SHA, and "zhao" is
        // found within ZHAO/LIU.
        assertEquals("0781234504|MU5102|2020-06-18|14:05|SHA|ZHAO/LIU|r安检拒绝",
                MyWebService.getBagsInfo("2020-06-18", "", "sha", "", "zhao", ""));
        assertEquals(2, WebService_bhsdb.getBagsInfo1("", "", "", "MU5102", "", "").split("\\[M\\]").length);
        // No bag falls in a range ending 2020-06-16, so the result element is empty and is read
        // back as an empty SoapObject, whose toString is "anyType{}".
        assertEquals("anyType{}", MyWebService.getBagsInfo("", "2020-06-16", "", "", "", ""));
    }
}

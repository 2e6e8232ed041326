/*
 * Drives the getFineReportRowData.htm endpoint through MockMvc, with a web context stacked on the
 * root application context, and also checks the dictionary-name lookup directly. The endpoint
 * answers a JSON array whose first row holds column labels and whose later rows hold text cells,
 * with any summary columns appended to each row.
 */
package com.sylanix.finereport.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.sylanix.finereport.wabacus.WabacusTableDataTest;
import com.sylanix.rdp.web.service.common.ParseDictService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextHierarchy({@ContextConfiguration("classpath:applicationContext.xml"),
        @ContextConfiguration("classpath:spring-mvc.xml")})
public class FineReportControllerTest {
    @Autowired
    WebApplicationContext context;

    @Test
    public void answersLabelsRowsDictionaryNamesAndSummary() throws Exception {
        // The /any/ prefix is also served. With arrParams 4000, two rows come back and the summary
        // repeats on each: Headcount 2, and Total 9000, which is 5000 plus 4000. Department codes
        // are decoded to names, and the ampersand arrives HTML-escaped as &amp;.
        MockMvcBuilders.webAppContextSetup(context).build()
                .perform(get("/any/getFineReportRowData.htm?pageId=demo&reportId=staff&arrParams=4000"))
                .andExpect(content().string("[[\"Name\",\"Department\",\"Salary\",\"Headcount\",\"Total\"],"
                        + "[\"Ann\",\"Sales\",\"5000\",\"2\",\"9000\"],"
                        + "[\"Bob &amp; Co\",\"Sales,Research\",\"4000\",\"2\",\"9000\"]]"));
    }

    @Test
    public void answersPlainRowsOfAReportWithoutSummary() throws Exception {
        // The plain report has no stat_sql, so no summary columns follow. Its dictionary column
        // comes first, and Cy's missing department arrives as the text "null".
        WabacusTableDataTest.addPlainReport();
        MockMvcBuilders.webAppContextSetup(context).build()
                .perform(get("/getFineReportRowData.htm?pageId=demo&reportId=plain&arrParams=3"))
                .andExpect(content().string("[[\"Department\",\"Name\"],[\"null\",\"Cy\"]]"));
    }

    @Test
    public void parsesEachKnownCodeAndKeepsTheUnknown() {
        // Known codes become names in their original order; the unknown X9 stays as it is.
        assertEquals("Research,X9,Sales", ParseDictService.parseCodestoName("D02,X9,D01"));
    }
}

/*
 * Serves the Groovy IDE HTTP API under /api/groovy-ide. It parses script text into functions, runs
 * Groovy or XSLT scripts, creates and updates scripts, and deploys the script executor to an
 * agent. It also builds testing data from stored messages and compares run results, and it saves,
 * lists, deletes and compares script test cases. Each handler logs the request and, where needed,
 * gets the caller's organization (and, for XSLT runs, the user name) from UserService. It then
 * hands the work to GroovyIdeService or the static GroovyFunctionsParser and wraps the result or a
 * status message in a ResponseDto. Role checks sit on individual methods through @Secured, so each
 * endpoint's allowed roles are read from its own annotation.
 */
package com.garravan.irt.rest;

import com.garravan.irt.common.dto.ide.ComparisonResult;
import com.garravan.irt.common.dto.ide.GroovyFunction;
import com.garravan.irt.common.dto.ide.ScriptCreateRequest;
import com.garravan.irt.common.dto.ide.ScriptTestingData;
import com.garravan.irt.common.dto.ide.ScriptTestingRequest;
import com.garravan.irt.common.dto.ide.ScriptType;
import com.garravan.irt.common.dto.ide.ScriptUpdateRequest;
import com.garravan.irt.common.dto.ide.SearchMessagesRelatedToScriptRequest;
import com.garravan.irt.common.dto.request.SaveScriptTestCaseRequest;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.groovyide.ScriptTestCase;
import com.garravan.irt.common.model.groovyide.ScriptTestCaseRunResult;
import com.garravan.irt.rest.dto.ResponseDto;
import com.garravan.irt.service.UserService;
import com.garravan.irt.service.ide.GroovyFunctionsParser;
import com.garravan.irt.service.ide.GroovyIdeService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/groovy-ide")
@Slf4j
@RequiredArgsConstructor
public class GroovyIdeController {

    /**
     * Does all script, message and test-case work; the controller only adds the caller's
     * organization or user name and shapes the response.
     */
    private final GroovyIdeService groovyIdeService;

    /**
     * Supplies the caller's organization id and user name, asked for afresh inside each handler.
     */
    private final UserService userService;

    @PostMapping(path = "/parse", produces = "application/json", consumes = "text/plain")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto parseGroovyScript(@RequestBody String script) {
        // Parsing is a static call needing no organization or service state, so the raw text/plain
        // body goes straight to the parser and the function list is returned as data.
        List<GroovyFunction> groovyFunctions = GroovyFunctionsParser.parseGroovyFunctions(script);
        return ResponseDto.create().data(groovyFunctions);
    }

    /**
     * Callers holding any one of the five listed roles are accepted; a caller with none of them is
     * rejected before the method body runs.
     */
    @PostMapping(path = "/run", produces = "application/json", consumes = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTOperator", "ROLE_IRTConfigurator", "ROLE_IRTDevOpsConfigurator", "ROLE_IRTManager"})
    public ResponseDto runGroovyScript(@RequestBody ScriptTestingRequest scriptTestingRequest) throws Exception {
        log.debug("POST /api/groovy-ide/run. Request body: {}", scriptTestingRequest);

        Object response;
        // Only an explicit GROOVY type takes the Groovy path. Any other value, including a missing
        // (null) type, runs as an XSLT mapping, and because the constant is the receiver of
        // equals, a null type causes no exception.
        if (ScriptType.GROOVY.equals(scriptTestingRequest.getScriptType())) {
            response = groovyIdeService.runGroovyScript(scriptTestingRequest, userService.retrieveOrganizationId());
        } else {
            // The XSLT run also receives the current user name, which the Groovy run does not.
            response = groovyIdeService.runXsltMapping(
                    scriptTestingRequest,
                    userService.retrieveOrganizationId(),
                    userService.retrieveCurrentUserName()
            );
        }
        // The result type differs by branch, so it is held as Object and passed to the response
        // unchanged.
        return ResponseDto.create().data(response);
    }

    @PostMapping(path = "/create", produces = "application/json", consumes = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTOperator", "ROLE_IRTManager"})
    public ResponseDto createScript(@RequestBody ScriptCreateRequest scriptCreateRequest) {
        log.debug("POST /api/groovy-ide/create. Request body: {}", scriptCreateRequest);
        // The new script is scoped to the caller's organization; the success message is returned
        // only if this call completes without throwing.
        groovyIdeService.createNewScript(scriptCreateRequest, userService.retrieveOrganizationId());
        return ResponseDto.create().message("Script was created successfully");
    }

    @PutMapping(path = "/update", produces = "application/json", consumes = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTOperator", "ROLE_IRTManager"})
    public ResponseDto updateScript(@RequestBody ScriptUpdateRequest scriptUpdateRequest) {
        log.debug("PUT /api/groovy-ide/update. Request body: {}", scriptUpdateRequest);
        // Updating is delegated to uploadIFlow with the caller's organization; the success message
        // is sent only when that call returns normally.
        groovyIdeService.uploadIFlow(scriptUpdateRequest, userService.retrieveOrganizationId());
        return ResponseDto.create().message("Script was updated successfully");
    }

    @PostMapping(path = "/deploy-script-executor/{agentId}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTOperator", "ROLE_IRTManager"})
    public ResponseDto deployScriptExecutorIFlow(
            @PathVariable("agentId") String agentId
    ) {
        log.debug("POST /api/groovy-ide/deploy-script-executor/{}", agentId);
        // The agent id comes from the path, and no request body is read for this endpoint.
        groovyIdeService.deployScriptExecutorIFlow(agentId, userService.retrieveOrganizationId());
        return ResponseDto.create().message("ScriptExecutor IFlow was created and now it's getting deployed");
    }

    @PostMapping(path = "/search-messages-related-to-script", produces = "application/json", consumes = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto searchMessagesRelatedToScript(
            @RequestBody SearchMessagesRelatedToScriptRequest searchMessagesRelatedToScriptRequest
    ) {
        log.debug("POST /api/groovy-ide/search-messages-related-to-script. Request body: {}", searchMessagesRelatedToScriptRequest);
        // The search criteria come from the body and are limited to the caller's organization; the
        // matched messages are returned as a list in the data field.
        List<Message> messages = groovyIdeService.searchMessagesRelatedToScript(
                searchMessagesRelatedToScriptRequest,
                userService.retrieveOrganizationId()
        );
        return ResponseDto.create().data(messages);
    }

    @PostMapping(path = "/build-groovy-script-testing-data/{messageId}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto buildScriptTestingData(
            @PathVariable("messageId") String messageId
    ) {
        log.debug("POST /api/groovy-ide/build-groovy-script-testing-data/{}", messageId);
        // Builds testing input from the one stored message named by the path id, looked up within
        // the caller's organization; the result is the same ScriptTestingData type that
        // compareResults accepts as its body.
        ScriptTestingData scriptTestingData = groovyIdeService.buildScriptTestingData(
                messageId,
                userService.retrieveOrganizationId()
        );
        return ResponseDto.create().data(scriptTestingData);
    }

    @PostMapping(path = "/compare-results/{messageId}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto compareResults(
            @PathVariable("messageId") String messageId,
            @RequestBody ScriptTestingData scriptTestingData
    ) {
        log.debug("POST /api/groovy-ide/compare-results/{}. Request body: {}", messageId, scriptTestingData);
        // Compares the posted ScriptTestingData against the message named in the path, within the
        // caller's organization, and returns the ComparisonResult as data.
        ComparisonResult comparisonResult = groovyIdeService.compareResults(
                messageId,
                scriptTestingData,
                userService.retrieveOrganizationId()
        );
        return ResponseDto.create().data(comparisonResult);
    }

    @GetMapping(path = "/script-test-case/{trackedObjectGroupId}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getScriptTestCases(@PathVariable("trackedObjectGroupId") String trackedObjectGroupId) {
        log.debug("GET /api/groovy-ide/script-test-case/{}", trackedObjectGroupId);
        // Only the group id is passed; no organization id is added here, unlike the message-based
        // endpoints.
        return ResponseDto.create().data(groovyIdeService.getScriptTestCases(trackedObjectGroupId));
    }

    @PostMapping(path = "/script-test-case/save", produces = "application/json", consumes = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTOperator", "ROLE_IRTManager"})
    public ResponseDto saveScriptTestCase(@RequestBody SaveScriptTestCaseRequest request) {
        log.debug("POST /api/groovy-ide/script-test-case/save. Body: {}", request);
        // The saved test case returned by the service is sent back as data, while the name in the
        // message comes from the request, not from the saved entity.
        ScriptTestCase scriptTestCase = groovyIdeService.saveScriptTestCase(request);
        return ResponseDto.create()
                .data(scriptTestCase)
                .message(String.format("Script Test Case '%s' was saved", request.getName()));
    }

    /**
     * This endpoint is narrower than the other write endpoints: only the admin and manager roles
     * may delete a test case.
     */
    @DeleteMapping(path = "/script-test-case/delete/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTManager"})
    public ResponseDto deleteScriptTestCase(@PathVariable("id") String id) {
        log.debug("DELETE /api/groovy-ide/script-test-case/delete/{}", id);
        groovyIdeService.deleteScriptTestCase(id);
        return ResponseDto.create().message("Script Test Case was deleted");
    }

    @PostMapping(path = "/script-test-case/compare/{scriptTestCaseId}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto compareScriptTestCaseResults(
            @PathVariable("scriptTestCaseId") String scriptTestCaseId,
            @RequestBody ScriptTestCaseRunResult scriptTestCaseRunResult
    ) {
        log.debug("POST /api/groovy-ide/script-test-case/compare/{}. Body: {}", scriptTestCaseId, scriptTestCaseRunResult);
        // This two-argument overload compares against a stored test case rather than a message,
        // and it receives no organization id.
        ComparisonResult comparisonResult = groovyIdeService.compareResults(scriptTestCaseId, scriptTestCaseRunResult);
        return ResponseDto.create().data(comparisonResult);
    }

}

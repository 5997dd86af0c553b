import com.sap.gateway.ip.core.customdev.util.Message
import groovy.json.JsonOutput
import groovy.json.JsonSlurper

// Runs a script sent by the Groovy IDE on the tenant: the request body is JSON with script, functionName, body,
// headers and properties; the answer is JSON with the body, headers and properties the script's function gave.
def Message processData(Message message) {
    def request = new JsonSlurper().parseText(message.getBody(String))
    message.setBody(request.body)
    request.headers?.each { name, value -> message.setHeader(name, value) }
    request.properties?.each { name, value -> message.setProperty(name, value) }
    def script = new GroovyShell(this.class.classLoader).parse(request.script)
    def result = script.invokeMethod(request.functionName ?: 'processData', message) ?: message
    def strings = { values -> values.collectEntries { name, value -> [(name): String.valueOf(value)] } }
    message.setBody(JsonOutput.toJson([body: result.getBody(String), headers: strings(result.getHeaders()), properties: strings(result.getProperties())]))
    message.setHeader('Content-Type', 'application/json')
    return message
}

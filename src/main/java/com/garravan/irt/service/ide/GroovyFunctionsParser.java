package com.garravan.irt.service.ide;

import com.garravan.irt.common.dto.ide.GroovyFunction;
import com.garravan.irt.common.exception.ApplicationException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.Phases;

/**
 * Lists the functions a Groovy script declares at its top level, read by the Groovy compiler's parser (the script is
 * not run and its imports need not resolve).
 */
public final class GroovyFunctionsParser {

    private GroovyFunctionsParser() {
    }

    /**
     * @throws ApplicationException with the compiler's message when the script has syntax errors
     */
    public static List<GroovyFunction> parseGroovyFunctions(String script) {
        CompilationUnit compilationUnit = new CompilationUnit();
        compilationUnit.addSource("Script.groovy", script);
        try {
            compilationUnit.compile(Phases.CONVERSION);
        } catch (CompilationFailedException ex) {
            throw new ApplicationException("Script can't be parsed: " + ex.getMessage(), ex);
        }
        List<GroovyFunction> functions = new ArrayList<>();
        for (MethodNode method : compilationUnit.getAST().getModules().get(0).getMethods()) {
            List<String> parameters = new ArrayList<>();
            for (Parameter parameter : method.getParameters()) {
                parameters.add(typeName(parameter.isDynamicTyped(), parameter.getType()) + " " + parameter.getName());
            }
            functions.add(new GroovyFunction(method.getName(), typeName(method.isDynamicReturnType(), method.getReturnType()),
                parameters, method.getLineNumber()));
        }
        return functions;
    }

    private static String typeName(boolean dynamic, ClassNode type) {
        return dynamic ? "def" : type.getNameWithoutPackage();
    }
}

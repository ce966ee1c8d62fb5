// Stand-in for the reasoner's OWL knowledge base (jtp.context.owl.OWLReasoningContext). The reasoning
// itself is Jena 2.6.4's: an inference model over the OWL Micro rules (plus two rules that spread
// owl:disjointWith to both sides and to subclasses); this class loads RDF/XML into it, parses the
// KIF forms the repository builds, answers them from the model and checks consistency after changes.
package jtp.context.owl;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.UndoManager;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.reasoner.rulesys.Functor;
import com.hp.hpl.jena.reasoner.rulesys.GenericRuleReasoner;
import com.hp.hpl.jena.reasoner.rulesys.OWLMicroReasoner;
import com.hp.hpl.jena.reasoner.rulesys.Rule;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;
import com.hp.hpl.jena.vocabulary.ReasonerVocabulary;

import jtp.InconsistencyException;
import jtp.ReasoningException;
import jtp.ReasoningStep;
import jtp.ReasoningStepIterator;
import jtp.fol.CNFSentence;
import jtp.fol.Clause;
import jtp.fol.Literal;
import jtp.fol.Symbol;
import jtp.fol.Variable;
import jtp.undo.SnapshotUndoManager;

/**
 * An OWL knowledge base that is told RDF/XML documents and KIF statements and asked KIF queries.
 * <p>
 * KIF accepted: <code>(p s o)</code> (the triple s p o), <code>(C x)</code> (x rdf:type C),
 * <code>(holds p s o)</code>, <code>(and q1 q2 ...)</code>, <code>(or q1 q2 ...)</code>; terms are
 * <code>?var</code>, <code>|ns|:local</code> symbols, plain URIs and <code>"strings"</code> (literals).
 * A ground name without a scheme (for example a number) in object position also matches a literal of
 * that text.
 * <p>
 * Answers: a one-literal query gives steps whose goal is the proved Literal (arguments [s, o], or
 * [p, s, o] for holds) with the query as its sub-proof; a compound query gives steps whose goal is the
 * query as a CNFSentence. Bound values are Symbols for URIs and for blank nodes (named _:id), and
 * the lexical form (a String) for literals. Asserted statements come before inferred ones, and the trivial
 * reflexive subClassOf/subPropertyOf/equivalent* statements of the rules are not reported.
 * <p>
 * A tell or load that makes the model inconsistent (the rules report an error-level violation, e.g.
 * an individual of two disjoint classes) is withdrawn and raises InconsistencyException.
 */
public class OWLReasoningContext {

    /** Base for RDF/XML strings told without an absolute base (relative "#X" becomes urn:KAoS#X). */
    public static final String STRING_BASE = "urn:KAoS";

    private static final String EXTRA_RULES =
        "[disjointSym: (?a owl:disjointWith ?b) -> (?b owl:disjointWith ?a)] " +
        "[disjointSub: (?c owl:disjointWith ?b) <- (?c rdfs:subClassOf ?a), notEqual(?c, ?a), (?a owl:disjointWith ?b)]";

    private Model _raw;
    private InfModel _kb;
    private SnapshotUndoManager _undoManager;
    private int _maxDepth = -1;

    public OWLReasoningContext() {
    }

    /** Creates the empty knowledge base and its undo manager. */
    public synchronized void setUp() throws ReasoningException {
        try {
            List rules = new ArrayList(OWLMicroReasoner.loadRules());
            rules.addAll(Rule.parseRules(EXTRA_RULES));
            GenericRuleReasoner reasoner = new GenericRuleReasoner(rules);
            reasoner.setMode(GenericRuleReasoner.HYBRID);
            reasoner.setOWLTranslation(true);
            reasoner.setTransitiveClosureCaching(true);
            // Functor triples (the rules' internal ones and the violation reports) stay visible,
            // so that the violations can be read after each tell; match() hides them from answers.
            reasoner.setFunctorFiltering(false);
            _raw = ModelFactory.createDefaultModel();
            _kb = ModelFactory.createInfModel(reasoner, _raw);
            // Switches the rules' consistency checks on for good (what validate() does for one
            // call, at the price of recomputing every inference afterwards).
            _kb.getGraph().add(new Triple(Node.createAnon(), ReasonerVocabulary.RB_VALIDATION.asNode(),
                Functor.makeFunctorNode("on", new Node[0])));
            _undoManager = new SnapshotUndoManager(_kb);
        } catch (JenaException ex) {
            throw new ReasoningException("reasoner set-up failed: " + ex);
        }
    }

    /**
     * Kept for the callers; Jena's rule engine has no depth bound, so it does not limit anything.
     */
    public void setMaxDepth(int depth) {
        _maxDepth = depth;
    }

    /**
     * Reads the document at the URL (RDF/XML unless its name says N3/Turtle/N-Triples, through
     * Jena's FileManager, so a location-mapping file on the class path can redirect it) and tells it.
     * owl:imports are left to the caller, which can ask (owl:imports url ?x).
     */
    public synchronized void loadKB(URL url) throws ReasoningException, IOException {
        Model doc = ModelFactory.createDefaultModel();
        try {
            FileManager.get().readModel(doc, url.toExternalForm());
        } catch (JenaException ex) {
            if (ex.getCause() instanceof IOException) throw (IOException) ex.getCause();
            throw new ReasoningException("cannot read " + url + ": " + ex);
        }
        tell(doc);
    }

    /** Tells an RDF/XML document; returns the number of statements newly asserted. */
    public synchronized int tellString(String rdfxml) throws ReasoningException {
        return tell(parseRDF(rdfxml));
    }

    /** Tells an RDF/XML document; returns the number of statements newly asserted. */
    public synchronized int tellOwlString(String rdfxml) throws ReasoningException {
        return tell(parseRDF(rdfxml));
    }

    /** Withdraws the statements of an RDF/XML document (statements with blank nodes cannot match). */
    public synchronized void untellOwlString(String rdfxml) throws ReasoningException {
        _kb.remove(parseRDF(rdfxml));
    }

    /** Tells ground KIF literals, e.g. (p s o) or (and (p s o) (q s o)); returns the number newly asserted. */
    public synchronized int tellKifString(String kif) throws ReasoningException {
        Model m = ModelFactory.createDefaultModel();
        for (Iterator it = groundTriples(kif).iterator(); it.hasNext();)
            m.add(m.asStatement((Triple) it.next()));
        return tell(m);
    }

    /** Withdraws ground KIF literals. */
    public synchronized void untellKifString(String kif) throws ReasoningException {
        for (Iterator it = groundTriples(kif).iterator(); it.hasNext();)
            _kb.remove(_kb.asStatement((Triple) it.next()));
    }

    /** Answers a KIF query: one ReasoningStep per distinct set of bindings. */
    public synchronized ReasoningStepIterator ask(String kif) throws ReasoningException {
        Object query = new KifParser(kif).parse();
        Set solutions = new LinkedHashSet();
        try {
            solve(query, new HashMap(), solutions);
        } catch (JenaException ex) {
            throw new ReasoningException("query failed: " + kif + ": " + ex);
        }
        List literals = new ArrayList();
        collectLiterals(query, literals);
        List clauses = new ArrayList();
        if (query instanceof Object[] && "or".equals(((Object[]) query)[0]))
            clauses.add(new Clause(literals));
        else
            for (Iterator it = literals.iterator(); it.hasNext();) {
                List one = new ArrayList();
                one.add(it.next());
                clauses.add(new Clause(one));
            }
        CNFSentence sentence = new CNFSentence(clauses);

        List steps = new ArrayList();
        for (Iterator it = solutions.iterator(); it.hasNext();) {
            Map bindings = new HashMap();
            for (Iterator b = ((Map) it.next()).entrySet().iterator(); b.hasNext();) {
                Map.Entry e = (Map.Entry) b.next();
                bindings.put(new Variable((String) e.getKey()), toTerm((Node) e.getValue()));
            }
            if (query instanceof Literal) {
                Literal q = (Literal) query;
                List sub = new ArrayList();
                sub.add(new ReasoningStep(sentence, null, bindings));
                steps.add(new ReasoningStep(new Literal(q.getRelation(), q.getArgs(), bindings), sub, bindings));
            } else {
                steps.add(new ReasoningStep(sentence, null, bindings));
            }
        }
        return new ReasoningStepIterator(steps);
    }

    /** The undo manager; it is a SnapshotUndoManager. */
    public UndoManager getUndoManager() {
        return _undoManager;
    }

    // ---------------------------------------------------------------- telling

    /** Parse base that marks relative names: "#X" becomes urn:KAoS#X, a plain name stays plain as in KIF. */
    private static final String PLAIN_BASE = "http://plain.invalid/";

    private Model parseRDF(String rdfxml) throws ReasoningException {
        Model m = ModelFactory.createDefaultModel();
        try {
            m.read(new StringReader(rdfxml), PLAIN_BASE + "KAoS");
        } catch (JenaException ex) {
            throw new ReasoningException("not RDF/XML: " + ex);
        }
        Model out = ModelFactory.createDefaultModel();
        for (Iterator it = m.getGraph().find(Node.ANY, Node.ANY, Node.ANY); it.hasNext();) {
            Triple t = (Triple) it.next();
            out.getGraph().add(Triple.create(plain(t.getSubject()), plain(t.getPredicate()), plain(t.getObject())));
        }
        return out;
    }

    private static Node plain(Node n) {
        if (!n.isURI() || !n.getURI().startsWith(PLAIN_BASE)) return n;
        String rest = n.getURI().substring(PLAIN_BASE.length());
        return Node.createURI(rest.equals("KAoS") || rest.startsWith("KAoS#") ? "urn:" + rest : rest);
    }

    /** Adds the statements not yet asserted; withdraws them again if the model becomes inconsistent. */
    private int tell(Model statements) throws ReasoningException {
        Model added = ModelFactory.createDefaultModel();
        for (StmtIterator it = statements.listStatements(); it.hasNext();) {
            Statement s = it.nextStatement();
            if (!_raw.contains(s)) added.add(s);
        }
        if (added.isEmpty()) return 0;
        _kb.add(added);
        StringBuffer proof = new StringBuffer();
        ExtendedIterator it = _kb.getGraph().find(Node.ANY, ReasonerVocabulary.RB_VALIDATION_REPORT.asNode(), Node.ANY);
        try {
            while (it.hasNext()) {
                Triple t = (Triple) it.next();
                if (Functor.isFunctor(t.getObject())) {
                    Functor f = (Functor) t.getObject().getLiteralValue();
                    if ("error".equals(f.getName())) proof.append(t.getSubject()).append(": ").append(f).append('\n');
                }
            }
        } finally {
            it.close();
        }
        if (proof.length() > 0) {
            _kb.remove(added);
            throw new InconsistencyException("the knowledge base would become inconsistent", proof.toString());
        }
        return (int) added.size();
    }

    /** The triples of a ground KIF statement (a literal or an "and" of literals). */
    private List groundTriples(String kif) throws ReasoningException {
        Object parsed = new KifParser(kif).parse();
        List literals = new ArrayList();
        collectLiterals(parsed, literals);
        List triples = new ArrayList();
        for (Iterator it = literals.iterator(); it.hasNext();) {
            Node[] spo = pattern((Literal) it.next(), new HashMap());
            for (int i = 0; i < 3; i++)
                if (spo[i] == null) throw new ReasoningException("not a ground statement: " + kif);
            triples.add(new Triple(spo[0], spo[1], spo[2]));
        }
        return triples;
    }

    // ---------------------------------------------------------------- answering

    /** Finds every binding (variable name to Node) under which the query holds, extending "bound". */
    private void solve(Object query, Map bound, Set out) throws ReasoningException {
        if (query instanceof Literal) {
            solveAll(new Object[] {"and", query}, 1, bound, out);
            return;
        }
        Object[] q = (Object[]) query;
        if ("or".equals(q[0])) {
            for (int i = 1; i < q.length; i++) solve(q[i], bound, out);
        } else {
            solveAll(q, 1, bound, out);
        }
    }

    /** Conjunction of q[i..]: each answer of q[i] extends the bindings for the rest. */
    private void solveAll(Object[] q, int i, Map bound, Set out) throws ReasoningException {
        if (i == q.length) {
            out.add(new HashMap(bound));
            return;
        }
        if (!(q[i] instanceof Literal)) {
            Set partial = new LinkedHashSet();
            solve(q[i], bound, partial);
            for (Iterator it = partial.iterator(); it.hasNext();) solveAll(q, i + 1, (Map) it.next(), out);
            return;
        }
        Literal lit = (Literal) q[i];
        Node[] spo = pattern(lit, bound);
        Object[] terms = terms(lit);
        for (Iterator it = match(spo, objectText(terms[2], bound)).iterator(); it.hasNext();) {
            Triple t = (Triple) it.next();
            Map next = new HashMap(bound);
            if (bind(next, terms[0], t.getSubject()) && bind(next, terms[1], t.getPredicate())
                && bind(next, terms[2], t.getObject()))
                solveAll(q, i + 1, next, out);
        }
    }

    private static boolean bind(Map bindings, Object term, Node value) {
        if (!(term instanceof Variable)) return true;
        String name = ((Variable) term).getName();
        Node old = (Node) bindings.get(name);
        if (old == null) {
            bindings.put(name, value);
            return true;
        }
        return old.equals(value);
    }

    /**
     * The matching triples: asserted ones first, then inferred ones, without duplicates and without
     * the reflexive subClassOf/subPropertyOf/equivalent* statements that the rules add for every
     * class and property. literalText, when not null, also lets the object match a literal of that text.
     */
    private List match(Node[] spo, String literalText) {
        Set result = new LinkedHashSet();
        Node o = (literalText != null) ? null : spo[2];
        for (int pass = 0; pass < 2; pass++) {
            ExtendedIterator it = (pass == 0 ? _raw.getGraph() : _kb.getGraph()).find(spo[0], spo[1], o);
            try {
                while (it.hasNext()) {
                    Triple t = (Triple) it.next();
                    if (Functor.isFunctor(t.getObject()) || (t.getPredicate().isURI() && t.getPredicate().getURI().startsWith(ReasonerVocabulary.RBNamespace)))
                        continue;
                    if (literalText != null && !t.getObject().equals(spo[2])
                        && !(t.getObject().isLiteral() && literalText.equals(t.getObject().getLiteralLexicalForm())))
                        continue;
                    if (pass == 1 && t.getSubject().equals(t.getObject()) && isReflexiveNoise(t.getPredicate()))
                        continue;
                    result.add(t);
                }
            } finally {
                it.close();
            }
        }
        return new ArrayList(result);
    }

    private static boolean isReflexiveNoise(Node p) {
        return p.equals(RDFS.subClassOf.asNode()) || p.equals(RDFS.subPropertyOf.asNode())
            || p.equals(OWL.equivalentClass.asNode()) || p.equals(OWL.equivalentProperty.asNode())
            || p.equals(OWL.sameAs.asNode());
    }

    /** The subject, predicate and object terms of a literal. */
    private static Object[] terms(Literal lit) {
        List a = lit.getArgs();
        if ("holds".equals(lit.getRelation())) return new Object[] {a.get(1), a.get(0), a.get(2)};
        if (a.size() == 1) return new Object[] {a.get(0), RDF.type.asNode(), lit.getRelation()};
        return new Object[] {a.get(0), lit.getRelation(), a.get(1)};
    }

    /** The triple pattern of a literal under the bindings; null stands for an unbound variable. */
    private Node[] pattern(Literal lit, Map bound) throws ReasoningException {
        Object[] t = terms(lit);
        Node[] spo = new Node[3];
        for (int i = 0; i < 3; i++) spo[i] = toNode(t[i], bound);
        return spo;
    }

    /** The text a ground scheme-less name in object position may also match as a literal, else null. */
    private static String objectText(Object term, Map bound) {
        if (term instanceof Symbol) {
            String uri = ((Symbol) term).getURI();
            if (uri.indexOf(':') == -1) return uri;
        }
        return null;
    }

    private static Node toNode(Object term, Map bound) throws ReasoningException {
        if (term instanceof Variable) return (Node) bound.get(((Variable) term).getName());
        if (term instanceof Symbol) {
            String uri = ((Symbol) term).getURI();
            return uri.startsWith("_:") ? Node.createAnon(new AnonId(uri.substring(2))) : Node.createURI(uri);
        }
        if (term instanceof Node) return (Node) term;
        if (term instanceof String) return Node.createLiteral((String) term);
        throw new ReasoningException("unexpected term " + term);
    }

    /**
     * The caller's view of a value: a Symbol for a URI, a Symbol named _:id for a blank node (so it
     * can be asked about again), the lexical form (a String, not a concept) for a literal.
     */
    private static Object toTerm(Node n) {
        if (n.isURI()) return Symbol.forURI(n.getURI());
        if (n.isLiteral()) return n.getLiteralLexicalForm();
        return Symbol.newSymbol("_:" + n.getBlankNodeLabel(), "#");
    }

    /** The literals of a parsed query, in order. */
    private static void collectLiterals(Object q, List out) {
        if (q instanceof Literal) {
            out.add(q);
            return;
        }
        Object[] parts = (Object[]) q;
        for (int i = 1; i < parts.length; i++) collectLiterals(parts[i], out);
    }

    // ---------------------------------------------------------------- KIF

    /**
     * Parses KIF into a Literal, or an Object[] {"and"|"or", sub...}. Terms: ?var gives a Variable,
     * |ns|:local and plain names give Symbols, "text" gives a String (a literal value).
     */
    static class KifParser {
        private String _s;
        private int _pos;

        KifParser(String s) {
            _s = s;
        }

        Object parse() throws ReasoningException {
            Object r = form();
            skipBlanks();
            if (_pos != _s.length()) throw error("text after the statement");
            return r;
        }

        private Object form() throws ReasoningException {
            skipBlanks();
            if (_pos >= _s.length() || _s.charAt(_pos) != '(') throw error("'(' expected");
            _pos++;
            List items = new ArrayList();
            skipBlanks();
            while (_pos < _s.length() && _s.charAt(_pos) != ')') {
                items.add(_s.charAt(_pos) == '(' ? form() : term());
                skipBlanks();
            }
            if (_pos >= _s.length()) throw error("')' expected");
            _pos++;
            if (items.isEmpty()) throw error("empty form");
            Object head = items.get(0);
            if (head instanceof Symbol && ("and".equals(((Symbol) head).getURI()) || "or".equals(((Symbol) head).getURI()))) {
                Object[] r = new Object[items.size()];
                r[0] = ((Symbol) head).getURI();
                for (int i = 1; i < r.length; i++) {
                    r[i] = items.get(i);
                    if (!(r[i] instanceof Literal || r[i] instanceof Object[])) throw error("formula expected in " + r[0]);
                }
                return r;
            }
            for (int i = 1; i < items.size(); i++)
                if (items.get(i) instanceof Literal || items.get(i) instanceof Object[]) throw error("term expected");
            if (head instanceof Symbol && "holds".equals(((Symbol) head).getURI())) {
                if (items.size() != 4) throw error("holds takes three terms");
                return new Literal("holds", items.subList(1, 4), null);
            }
            if (!(head instanceof Symbol) || items.size() < 2 || items.size() > 3)
                throw error("(relation arg) or (relation arg arg) expected");
            return new Literal(head, items.subList(1, items.size()), null);
        }

        private Object term() throws ReasoningException {
            char c = _s.charAt(_pos);
            int start = _pos;
            if (c == '"') {
                int end = _s.indexOf('"', _pos + 1);
                if (end == -1) throw error("unclosed string");
                _pos = end + 1;
                return _s.substring(start + 1, end);
            }
            if (c == '|') {
                int bar = _s.indexOf('|', _pos + 1);
                if (bar == -1 || bar + 1 >= _s.length() || _s.charAt(bar + 1) != ':') throw error("|ns|:local expected");
                String ns = _s.substring(_pos + 1, bar);
                _pos = bar + 2;
                return Symbol.newSymbol(word(), ns);
            }
            if (c == '?') {
                _pos++;
                String name = word();
                if (name.length() == 0) throw error("variable name expected");
                return new Variable(name);
            }
            return Symbol.forURI(word());
        }

        private String word() {
            int start = _pos;
            while (_pos < _s.length() && "() \t\n\r\f".indexOf(_s.charAt(_pos)) == -1) _pos++;
            return _s.substring(start, _pos);
        }

        private void skipBlanks() {
            while (_pos < _s.length() && Character.isWhitespace(_s.charAt(_pos))) _pos++;
        }

        private ReasoningException error(String what) {
            return new ReasoningException("KIF: " + what + " at " + _pos + " in " + _s);
        }
    }
}

"""Usage: python3 .ci/recompute-excludes.py [ROOT]  -- recomputes the pom's list of first-commit files that do
not compile yet (fixed point: drop files with errors until the rest compiles) and writes it into
ROOT/pom.xml. Run `mvn -B -o generate-sources` in ROOT first so R is current."""
import glob, re, os, subprocess, sys
root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
os.chdir(root)
subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = ':'.join(j for j in open('target/cp.txt').read().strip().split(':') if not j.endswith('.aar')) + ':' + ':'.join(glob.glob('target/aars/*/classes.jar'))
allf = []
for r in ['src/main/java', 'stubs', 'target/generated-sources/r']:
    for d, _, fs in os.walk(r):
        allf += [os.path.join(d, f) for f in fs if f.endswith('.java')]
excl = set()
out = '/tmp/fp_out_%d' % os.getpid()
for it in range(40):
    subprocess.run(['rm', '-rf', out]); os.makedirs(out)
    files = [f for f in allf if f not in excl]
    lst = out + '.txt'
    open(lst, 'w').write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-source', '17', '-target', '17', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-d', out, '-cp', cp, '@' + lst], capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if not bad: break
    new = {b for b in bad if b.startswith('src/main/java')}
    if not new:
        print(r.stderr[:6000]); sys.exit(1)
    excl |= new
ex = sorted(e.replace('src/main/java/', '') for e in excl)
s = open('pom.xml').read()
block = ''.join('            <exclude>%s</exclude>\n' % e for e in ex)
s = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + block + m.group(3), s, flags=re.S)
open('pom.xml', 'w').write(s)
print('excluded', len(ex))
